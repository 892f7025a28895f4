/*
 * Reacts to the initial press of Left, Right, Enter or D-pad center, ignoring key-ups and
 * auto-repeats from a held key. Left and Right ask the focus manager to move and report its
 * result, so at an edge the event stays unconsumed.
 */
package ui.sports

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class DpadFocusHandler(
    private val invokeOnCenter: Boolean,
    private val onCenter: () -> Unit,
    private val focusManager: androidx.compose.ui.focus.FocusManager,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown || event.nativeKeyEvent.repeatCount > 0) return false
        return when (event.nativeKeyEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_LEFT  -> focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Left)
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Right)
            // Consumed even when invokeOnCenter is false.
            android.view.KeyEvent.KEYCODE_ENTER,
            android.view.KeyEvent.KEYCODE_DPAD_CENTER -> {
                if (invokeOnCenter) onCenter()
                true
            }
            else -> false
        }
    }
}
