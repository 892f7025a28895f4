/*
 * Suspending action that animates a LazyListState to a stored index at zero offset. Which
 * constructor is used decides whether negative indices are skipped.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToItemAction private constructor(
	private val caseId: Int,
	private val listState: LazyListState,
	private val index: Int,
) : suspend (CoroutineScope) -> Unit {

	// Variant 0 skips negative indices, variant 1 always scrolls
	constructor(index: Int, listState: LazyListState) : this(0, listState, index)

	/**
	 * Argument order alone picks the variant: (index, listState) gives 0, and (listState, index)
	 * gives 1.
	 */
	constructor(listState: LazyListState, index: Int) : this(1, listState, index)

        override suspend fun invoke(scope: CoroutineScope) {
            when (caseId) {
                0 -> if (index >= 0) listState.animateScrollToItem(index, 0)
                else -> listState.animateScrollToItem(index, 0)
            }
        }


}
