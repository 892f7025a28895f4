package app.solvitix

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Sends a confirming key (Enter, numpad Enter or D-pad centre) to onEnter and D-pad Down to
 * onDown, acting on key-down only.
 */
class EnterDownKeyHandler(
    private val onEnter: () -> Unit,
    private val onDown: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Key-ups return false here, and unmatched keys return false in the else branch, which
        // leaves them to other handlers.
        if (keyEvent.type != androidx.compose.ui.input.key.KeyEventType.KeyDown) return false
        when (keyEvent.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> onEnter.invoke()
            Key.DirectionDown -> onDown.invoke()
            else -> return false
        }
        return true
    }
}
