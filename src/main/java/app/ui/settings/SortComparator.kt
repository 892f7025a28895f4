/*
 * Orders items by sortKey: 0 compares GroupCount values by lowercased groupName, and any other key
 * compares PlaylistSyncDto values by channelCount, ascending.
 */
package app.ui.settings

import com.almenix.tv.data.db.GroupCount
import com.almenix.tv.data.network.PlaylistSyncDto

class SortComparator(private val sortKey: Int) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int = when (sortKey) {
        0 -> compareValues((a as com.almenix.tv.data.db.GroupCount).groupName.lowercase(), (b as com.almenix.tv.data.db.GroupCount).groupName.lowercase())
        else -> compareValues((a as PlaylistSyncDto).channelCount, (b as PlaylistSyncDto).channelCount)
    }
}
