/*
 * Orders guide items by name, case-insensitively through root-locale lowercasing, for one of
 * several item kinds chosen by sortKind. Channels are compared by name, GroupCount values by
 * groupName and map entries by their String key, and descending orders come from swapping the two
 * arguments before comparing. The caller must pass items of the kind its sortKind expects, since
 * each branch casts both arguments and a mismatch throws ClassCastException.
 */
package app.tvguide

import com.almenix.tv.data.db.GroupCount
import com.almenix.tv.data.models.Channel
import ui.detail.compareNullable
import java.util.Comparator
import java.util.Locale
import java.util.Map

class ChannelSortComparator(
    private val sortKind: Int,
) : Comparator<Any?> {
    override fun compare(aBox: Any?, bBox: Any?): Int {
        // Locale.ROOT keeps lowercasing independent of the device language, so the order does not
        // change with the user's locale.
        val localeRoot = Locale.ROOT
        return when (sortKind) {
            0 -> {
                val a = aBox as Channel
                val b = bBox as Channel
                compareNullable(a.name.lowercase(localeRoot), b.name.lowercase(localeRoot))
            }
            1 -> {
                val a = aBox as Channel
                val b = bBox as Channel
                compareNullable(a.name.lowercase(localeRoot), b.name.lowercase(localeRoot))
            }
            2 -> {
                // Swapping a and b reverses the order: where "abc" sorts before "xyz" ascending,
                // here "xyz" comes first.
                val a = bBox as Channel
                val b = aBox as Channel
                compareNullable(a.name.lowercase(localeRoot), b.name.lowercase(localeRoot))
            }
            3 -> {
                val a = bBox as Channel
                val b = aBox as Channel
                compareNullable(a.name.lowercase(localeRoot), b.name.lowercase(localeRoot))
            }
            4 -> {
                val a = aBox as GroupCount
                val b = bBox as GroupCount
                compareNullable(a.groupName.lowercase(localeRoot), b.groupName.lowercase(localeRoot))
            }
            5 -> {
                val a = bBox as GroupCount
                val b = aBox as GroupCount
                compareNullable(a.groupName.lowercase(localeRoot), b.groupName.lowercase(localeRoot))
            }
            6 -> {
                // Entries are compared by key only; a key that is not a String fails the cast.
                val a = aBox as Map.Entry<*, *>
                val b = bBox as Map.Entry<*, *>
                compareNullable(
                    (a.key as String).lowercase(localeRoot),
                    (b.key as String).lowercase(localeRoot),
                )
            }
            7 -> {
                val a = bBox as Map.Entry<*, *>
                val b = aBox as Map.Entry<*, *>
                compareNullable(
                    (a.key as String).lowercase(localeRoot),
                    (b.key as String).lowercase(localeRoot),
                )
            }
            8 -> {
                val a = aBox as Channel
                val b = bBox as Channel
                compareNullable(a.name.lowercase(localeRoot), b.name.lowercase(localeRoot))
            }
            else -> {
                // Any sortKind above 8, or below 0, falls here and sorts channels descending.
                val a = bBox as Channel
                val b = aBox as Channel
                compareNullable(a.name.lowercase(localeRoot), b.name.lowercase(localeRoot))
            }
        }
    }
}
