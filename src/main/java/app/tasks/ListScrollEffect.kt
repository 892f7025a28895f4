package app.tasks

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls to the row of [key]; every row takes two list items (header and rail). */
internal suspend fun scrollToSelectedKey(
    list: List<String>,
    key: String,
    listState: LazyListState,
) {
    val pos = list.indexOf(key)
    // An unknown key leaves the scroll position unchanged.
    if (pos >= 0) {
        // For example, row 3 has its header at index 6 and its rail at 7.
        val idx = 0 + (pos * 2)
        listState.animateScrollToItem(maxOf(0, idx))
    }
}
