/*
 * Returns a suspend block for a coroutine effect that animates the list to targetIndex. The index
 * is read when the block runs, not when it is created, so later writes to targetIndex are
 * honoured.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

// Scrolls the list to the target index; variants 0 and 2 skip negative indices.
internal fun scrollToItemEffect(
    listState: LazyListState,
    targetIndex: MutableIntState,
    variant: Int
): suspend CoroutineScope.() -> Unit = {
    when (variant) {
        0 -> if (targetIndex.intValue >= 0) listState.animateScrollToItem(targetIndex.intValue)
        // Unlike variants 0 and 2, this branch and the else branch pass the index through
        // unchecked.
        1 -> listState.animateScrollToItem(targetIndex.intValue)
        2 -> if (targetIndex.intValue >= 0) listState.animateScrollToItem(targetIndex.intValue)
        else -> listState.animateScrollToItem(targetIndex.intValue)
    }
}
