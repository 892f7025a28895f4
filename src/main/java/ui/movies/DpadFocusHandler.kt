/*
 * Handles remote-control key presses. On key-down, confirm keys call onSelect and consume the
 * event, left and right move focus, and all other keys pass through unhandled.
 */
package ui.movies

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DpadFocusHandler(
    val onSelect: () -> Unit,
    val focusManager: FocusManager,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.Enter, Key.DirectionCenter, Key.NumPadEnter -> { onSelect.invoke(); true }
            // moveFocus returns whether focus actually moved, so at the row edge the event stays
            // unconsumed and can propagate.
            Key.DirectionLeft -> focusManager.moveFocus(FocusDirection.Left)
            Key.DirectionRight -> focusManager.moveFocus(FocusDirection.Right)
            else -> false
        }
    }
}
