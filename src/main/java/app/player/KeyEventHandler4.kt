/*
 * Turns key-down events into confirm, back or leftward focus moves and reports to Compose whether
 * each event was consumed.
 */
package app.player

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

class KeyEventHandler4(
    private val onEnter: () -> Unit,
    private val onBack: () -> Unit,
    private val focusManager: FocusManager,
) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(keyEvt: ComposeKeyEvent): Boolean {
        // Key-up and other event types return false, so they pass on unhandled.
        if (keyEvt.type != KeyEventType.KeyDown) return false
        when (keyEvt.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> onEnter()
            Key.Back -> onBack()
            Key.DirectionLeft -> focusManager.moveFocus(FocusDirection.Left)
            // Returning true for these keys stops default focus movement, so focus can leave only
            // to the left.
            Key.DirectionRight, Key.DirectionUp, Key.DirectionDown -> { /* consumed without action */ }
            else -> return false
        }
        return true
    }
}
