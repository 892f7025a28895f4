package app.solvitix

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.nativeKeyEvent

/**
 * Moves focus one step left or right through the FocusManager on D-pad Left and Right key-downs,
 * and leaves every other key unhandled.
 */
class HorizontalFocusKeyHandler(private val focusManager: FocusManager) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    override fun invoke(keyEvent: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val native = keyEvent.nativeKeyEvent
        return when (native.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (native.action == KeyEvent.ACTION_DOWN) {
                    val direction = if (native.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) FocusDirection.Left else FocusDirection.Right
                    focusManager.moveFocus(direction)
                }
                // Both directions also consume their key-up. Auto-repeats still move focus,
                // because only the action is checked.
                true
            }
            else -> false
        }
    }
}
