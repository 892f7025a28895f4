/*
 * Suspends while animating a lazy grid back to its first item.
 */
package app.backtotop

import androidx.compose.foundation.lazy.grid.LazyGridState

suspend fun scrollGridToTop(gridState: LazyGridState) {
    gridState.animateScrollToItem(index = 0)
}
