/*
 * Loads the channel list for one picker group and publishes it to the view model's state. Two
 * starred group names are resolved from the user's favorites or watch-later URL sets, looked up
 * through the channel DAO, then filtered by type and provider and deduplicated by stream URL. Any
 * other group is queried directly, across all providers or for one provider key. Series lists from
 * an m3u source are passed through dedupeM3uSeries before replacing the state's channels.
 */
package app.solvitix

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.flow.update

private suspend fun loadChannelFilter(
    type: String,
    group: String,
    model: ShellViewModel,
    allProviders: Boolean,
    providerKey: String
) {
    // A "series" request also matches "series_shell" rows; every other type matches only itself.
    val typeList = if (type == "series") listOf("series", "series_shell") else listOf(type)

    val result = when {
        group == "★ Favorites" -> {
            // An empty URL set skips the database call and yields an empty list.
            model.userLists.favorites.value.takeIf { it.isNotEmpty() }?.let {
                model.db.channelDao().getChannelsByUrls(it.toList())
                    .filter { c -> c.type in typeList && (allProviders || c.providerKey == providerKey) }
                    .distinctBy { c -> c.streamUrl }
            } ?: emptyList()
        }
        group == "★ Watch Later" -> {
            model.userLists.watchLater.value.takeIf { it.isNotEmpty() }?.let {
                model.db.channelDao().getChannelsByUrls(it.toList())
                    .filter { c -> c.type in typeList && (allProviders || c.providerKey == providerKey) }
                    .distinctBy { c -> c.streamUrl }
            } ?: emptyList()
        }
        allProviders ->
            model.db.channelDao().getChannelsForGroupMultiTypeAll(typeList, group)
        else ->
            model.db.channelDao().getChannelsForGroupMultiType(providerKey, typeList, group)
    }

    // Only the first row is checked, so a list whose first row is "series_shell" is not
    // deduplicated.
    val final = if (type == "series" && result.isNotEmpty()
        && result.first().provider == "m3u"
        && result.first().type == "series"
    ) {
        model.dedupeM3uSeries(result)
    } else result

    model._state.update { it.copy(channels = final) }
}
