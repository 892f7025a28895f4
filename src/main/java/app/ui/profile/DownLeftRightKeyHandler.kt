/*
 * Moves focus through the FocusManager on D-pad key-down and reports whether the event was
 * consumed. A true result marks the event handled, and false lets it pass on to other handlers.
 */
package app.ui.profile

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.nativeKeyEvent

/**
 * Key handler: D-pad DOWN / LEFT / RIGHT navigate focus; D-pad UP is consumed without moving focus.
 */
class DownLeftRightKeyHandler(
    val focusManager: FocusManager,
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val nativeKeyEvent = keyEvent.nativeKeyEvent
        // Key-up returns false, so only the press moves focus. Repeat events are also ACTION_DOWN,
        // so holding a key keeps moving focus.
        if (nativeKeyEvent.action != android.view.KeyEvent.ACTION_DOWN) return false
        return when (nativeKeyEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                focusManager.moveFocus(FocusDirection.Down)
                true
            }
            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                focusManager.moveFocus(FocusDirection.Left)
                true
            }
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                focusManager.moveFocus(FocusDirection.Right)
                true
            }
            // Returning true without a move keeps the framework's default upward navigation from
            // running.
            android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                true
            }
            else -> false
        }
    }
}
