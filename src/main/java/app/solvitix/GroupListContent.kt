/*
 * Adds one lazy-list row per group name to a LazyListScope passed in as p1. Every captured value
 * goes unchanged to groupListItem, which builds the content of each row from its index.
 */
package app.solvitix

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.almenix.tv.data.models.Channel

class GroupListContent(
    private val groups: List<String>,
    private val scrollKey: Long,
    private val title: String,
    private val items: List<Channel>,
    private val pinnedSet: Set<String>,
    private val onItemClick: (Any?) -> Unit,
    private val onItemLongClick: () -> Unit,
    private val expandedState: MutableState<Boolean>,
    private val selectedIndex: MutableIntState
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val scope = p1 as LazyListScope
        // The row count comes from groups alone, so an empty list adds no rows even when items or
        // pinnedSet are filled.
        scope.items(
            groups.size,
            itemContent = groupListItem(
                groups, scrollKey, title, items, pinnedSet, onItemClick,
                onItemLongClick, expandedState, selectedIndex
            )
        )
    }
}
