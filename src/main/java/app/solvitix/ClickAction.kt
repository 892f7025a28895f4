/*
 * Turns one of five click behaviours into a no-argument callback chosen by actionId. Every branch
 * updates the shared selectedState and then launches a focus request on the given scope. Id 0 uses
 * a delayed request, the rest use FocusRequestRetry with differing third arguments. Id 1 writes a
 * Boolean through writeSettled instead of clearing the state to null.
 */
package app.solvitix

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.player.DelayedFocusRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClickAction(
    private val scope: CoroutineScope,
    private val selectedState: MutableState<Any?>,
    private val focusRequester: FocusRequester,
    private val actionId: Int
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (actionId) {
            0 -> {
                selectedState.value = null
                scope.launch(block = DelayedFocusRequest(focusRequester, null, 25))
            }
            1 -> {
                // Only this branch treats selectedState as a Boolean holder; the others store
                // null.
                writeSettled(selectedState as MutableState<Boolean>, true)
                scope.launch(block = FocusRequestRetry(focusRequester, null, 9))
            }
            2 -> {
                selectedState.value = null
                scope.launch(block = FocusRequestRetry(focusRequester, null, 5))
            }
            3 -> {
                selectedState.value = null
                scope.launch(block = FocusRequestRetry(focusRequester, null, 11))
            }
            else -> {
                selectedState.value = null
                scope.launch(block = FocusRequestRetry(focusRequester, null, 12))
            }
        }
    }
}
