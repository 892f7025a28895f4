/*
 * On D-pad key-down, moves focus up, left or right through the FocusManager and returns true.
 * Key-up and unrelated keys return false so they pass on.
 */
package app.ui.profile

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.nativeKeyEvent

/**
 * Key handler: D-pad UP / LEFT / RIGHT navigate focus; D-pad DOWN consumed (no-op).
 */
class UpLeftRightKeyHandler(
    val focusManager: FocusManager,
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val nativeKeyEvent = keyEvent.nativeKeyEvent
        // Repeated key-down events pass this check, so a held key keeps moving focus.
        if (nativeKeyEvent.action != android.view.KeyEvent.ACTION_DOWN) return false
        return when (nativeKeyEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                focusManager.moveFocus(FocusDirection.Up)
                true
            }
            // Returning true rather than false keeps the framework's default downward move from
            // running.
            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> true
            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                focusManager.moveFocus(FocusDirection.Left)
                true
            }
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                focusManager.moveFocus(FocusDirection.Right)
                true
            }
            else -> false
        }
    }
}
