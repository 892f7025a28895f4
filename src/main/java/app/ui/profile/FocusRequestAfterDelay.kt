package app.ui.profile

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Effect: if [counter] is positive, wait 150 ms, then request focus on [firstCardFocus].
 * Every [variant] behaves the same.
 */
class FocusRequestAfterDelay(
    val counter: MutableIntState,
    val firstCardFocus: FocusRequester,
    val variant: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A zero or negative counter skips both the delay and the focus request.
        if (counter.intValue <= 0) return
        delay(150L)
        // The request can fail while the target isn't attached yet, so failure is tolerated.
        try {
            firstCardFocus.requestFocus()
        } catch (e: Throwable) {
            // A failed focus request is ignored.
        }
    }
}
