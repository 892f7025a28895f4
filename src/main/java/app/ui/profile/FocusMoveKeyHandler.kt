/*
 * Maps each of the four D-pad arrows on key-down to the matching focusManager.moveFocus call and
 * returns true. Any other key returns false, so the event passes on to other handlers.
 */
package app.ui.profile

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
internal class FocusMoveKeyHandler(
    private val focusManager: FocusManager
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: Any?): Any? {
        val nativeEvent = (event as KeyEvent).nativeKeyEvent
        // Key-up returns false, so each down event moves focus once. Auto-repeats from a held
        // arrow also move focus, because repeatCount is not checked here.
        if (nativeEvent.action != AndroidKeyEvent.ACTION_DOWN) {
            return false
        }
        return when (nativeEvent.keyCode) {
            AndroidKeyEvent.KEYCODE_DPAD_UP -> {
                focusManager.moveFocus(FocusDirection.Up)
                true
            }
            AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                focusManager.moveFocus(FocusDirection.Down)
                true
            }
            AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
                focusManager.moveFocus(FocusDirection.Left)
                true
            }
            AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
                focusManager.moveFocus(FocusDirection.Right)
                true
            }
            else -> false
        }
    }
}
