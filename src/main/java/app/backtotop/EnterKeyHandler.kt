package app.backtotop

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles only KeyDown events.
 * ENTER, NUMPAD ENTER and DPAD CENTER launch the back-to-top action;
 * DPAD DOWN, LEFT and RIGHT are consumed so focus stays on the button.
 */
class EnterKeyHandler(
    private val scope: CoroutineScope,
    private val onEnter: suspend () -> Unit,
    private val onBackToTop: () -> Unit,
    private val requester: FocusRequester,
) : (KeyEvent) -> Boolean {

    /**
     * KeyUp and other event types return false so they pass to other handlers.
     */
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                // The three steps run in order in one coroutine: focus is requested only after
                // onEnter returns and onBackToTop has run.
                scope.launch {
                    onEnter()
                    onBackToTop()
                    requester.requestFocus()
                }
                // Consumed at once, even before the launched work has finished.
                return true
            }
            else -> {
                // Consuming these keeps focus from leaving the button; Up is left unhandled so
                // focus can still move upward.
                return event.key == Key.DirectionDown ||
                        event.key == Key.DirectionLeft ||
                        event.key == Key.DirectionRight
            }
        }
    }
}
