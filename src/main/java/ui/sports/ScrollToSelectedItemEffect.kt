/*
 * Scrolls a lazy list so that the selected index stays in view, using the strategy picked by
 * switchCase. It must run inside a coroutine, because animateScrollToItem suspends.
 */
package ui.sports

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

suspend fun scrollToSelectedItem(
    switchCase: Int,
    items: List<*>,
    listState: LazyListState,
    selectedIndex: MutableIntState,
) {
    when (switchCase) {
        0 -> {
            // For an empty list the upper bound becomes 0, so the list is still asked to scroll to
            // item 0.
            val safe = selectedIndex.intValue.coerceIn(0, (items.size - 1).coerceAtLeast(0))
            listState.animateScrollToItem(safe)
        }
        1 -> {
            if (items.isNotEmpty()) {
                // Clamps the index into 0..lastIndex, so index 9 in a 5-item list scrolls to 4.
                val safe = selectedIndex.intValue.coerceIn(0, items.lastIndex)
                listState.animateScrollToItem(safe)
            }
        }
        else -> {
            if (items.isNotEmpty()) {
                val safe = selectedIndex.intValue.coerceIn(0, items.size)
                val visible = listState.firstVisibleItemIndex
                val visibleCount = listState.layoutInfo.visibleItemsInfo.size
                // Scroll only when the selection reaches an edge of the viewport, keeping one item of margin
                if (safe <= visible) {
                    // Scrolling to the item before the selection keeps one item visible above it.
                    listState.animateScrollToItem((safe - 1).coerceAtLeast(0))
                } else if (safe >= visible + visibleCount - 1) {
                    // For example, with the first visible item at 3, 5 items visible and a
                    // selection of 7, the list scrolls to 4, which leaves the selection second to
                    // last.
                    listState.animateScrollToItem((safe - visibleCount + 2).coerceAtLeast(0))
                }
            }
        }
    }
}
