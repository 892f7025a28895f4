package app.backtotop

import androidx.compose.foundation.lazy.LazyListState

/**
 * Animates [state] to the item at [index].
 */
suspend fun scrollToTop(state: LazyListState, index: Int) {
    // Suspends until the scroll animation completes or is cancelled.
    state.animateScrollToItem(index)
}
