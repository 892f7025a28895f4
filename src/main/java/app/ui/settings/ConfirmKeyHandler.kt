/*
 * Calls onConfirm on key-down of Enter, numpad Enter or D-pad center, and consumes left/right
 * presses without taking any action.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType

private class ConfirmKeyHandler(private val onConfirm: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up events stay unconsumed, as do unlisted keys.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionLeft, Key.DirectionRight -> true
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> { onConfirm(); true }
            else -> false
        }
    }
}
