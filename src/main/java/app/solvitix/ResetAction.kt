/*
 * Runs a single choice action. It clears textState, hands highlighted to onPrimary or onSecondary
 * depending on primary, and then launches a DelayedFocusRequest on scope for focusRequester.
 */
package app.solvitix

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.player.DelayedFocusRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ResetAction(
    private val primary: Boolean,
    private val onPrimary: Function1<Any?, Any?>?,
    private val highlighted: String,
    private val onSecondary: Function1<Any?, Any?>?,
    private val scope: CoroutineScope,
    private val textState: MutableState<String?>,
    private val focusRequester: FocusRequester,
) : Function0<Any?> {

    @Override
    override fun invoke() {
        // Clearing the text first means the callback already sees textState as null.
        textState.value = null
        if (primary) {
            // If the chosen callback is null, nothing is called, but the focus request below is
            // still launched.
            onPrimary?.invoke(highlighted)
        } else {
            onSecondary?.invoke(highlighted)
        }
        // The request is launched rather than called, so it runs in scope after invoke has
        // returned.
        scope.launch(block = DelayedFocusRequest(focusRequester, null, 22))
    }

}
