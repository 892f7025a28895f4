/*
 * Acts as a one-argument lambda whose result depends on index: index 0 builds a group key string,
 * and any other index tests a channel name against a prefix.
 */
package app.ui.settings

import app.home.ContinueWatchingEntry
import util.TextNormalizer
import java.util.Locale

class ChannelFilterPredicate(
    val prefix: String,
    val index: Int,
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        return when (index) {
            // Builds a "prefix|id" key for the group
            0 -> (p1 as ChannelGroupsDrawerUpdater).id
                .let { "$prefix|$it" }
            else -> {
                // Any non-zero index expects a continue-watching entry. Its name is lowercased
                // after normalizing, so a prefix with upper-case letters cannot match.
                val entry = p1 as ContinueWatchingEntry
                val normalized = TextNormalizer.normalize(entry.channel.name).lowercase(Locale.ROOT)
                normalized.startsWith(prefix)
            }
        }
    }
}
