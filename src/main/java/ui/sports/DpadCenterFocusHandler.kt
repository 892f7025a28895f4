/*
 * Handles the first key-down of D-pad center, Enter, Left and Right; repeats from a held key and
 * key-ups return false. Center or Enter run onCenter only when invokeOnCenter is set but are
 * consumed either way; Left and Right move focus and count as handled only if focus actually
 * moved.
 */
package ui.sports

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class DpadCenterFocusHandler(
    private val invokeOnCenter: Boolean,
    private val onCenter: () -> Unit,
    private val focusManager: androidx.compose.ui.focus.FocusManager,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown || event.nativeKeyEvent.repeatCount > 0) return false
        return when (event.nativeKeyEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER -> {
                if (invokeOnCenter) onCenter()
                true
            }
            android.view.KeyEvent.KEYCODE_DPAD_LEFT  -> focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Left)
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Right)
            else -> false
        }
    }
}
