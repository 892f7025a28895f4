package app.tvguide

import androidx.compose.foundation.lazy.LazyListState
import app.solvitix.GroupsResult
import util.GroupIndex

/**
 * Scrolls the drawer list to the position of the selected group.
 */
internal class DrawerScrollJob(
    private val listState: LazyListState,
    private val itemList: GroupsResult,
    private val itemId: Int,
) {
    suspend fun run() {
        // scrollToItem jumps to the index without animating.
        val idx = GroupIndex.indexOf(itemList, itemId)
        listState.scrollToItem(idx)
    }
}
