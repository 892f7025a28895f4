package app.player

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

/**
 * Moves focus left or right on D-pad left/right key-down and consumes both
 * directions (down and up); all other keys are left unhandled.
 */
class KeyEventHandler3(val focusManager: FocusManager) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    override fun invoke(event: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        // Any other key returns false and passes on to other handlers.
        return when (native.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Key-up of left/right still returns true, so the up event is consumed without
                // moving focus.
                if (native.action == KeyEvent.ACTION_DOWN) {
                    val dir = if (native.keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        FocusDirection.Left else FocusDirection.Right
                    focusManager.moveFocus(dir)
                }
                true
            }
            else -> false
        }
    }
}
