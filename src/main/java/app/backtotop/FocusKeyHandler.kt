/*
 * Turns D-pad and keyboard key-down events into actions for a focusable item. Center, Enter and
 * NumPadEnter call onSelect and consume the event, while left and right move focus.
 */
package app.backtotop

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class FocusKeyHandler(val onSelect: () -> Unit, val focusManager: FocusManager) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Key-up and other event types are never consumed here.
        if (keyEvent.type != KeyEventType.KeyDown) return false
        return when (keyEvent.key) {
            Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                onSelect()
                true
            }

            // moveFocus returns false when no item lies in that direction, so the event then
            // propagates.
            Key.DirectionLeft -> focusManager.moveFocus(FocusDirection.Left)
            Key.DirectionRight -> focusManager.moveFocus(FocusDirection.Right)
            else -> false
        }
    }
}
