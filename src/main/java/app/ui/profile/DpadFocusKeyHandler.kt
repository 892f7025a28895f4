/*
 * Moves focus with the D-pad arrows on key-down and returns true to consume the event. Down, Left
 * and Right move focus, while Up is consumed without moving. Key-up events and any other key
 * return false, so other handlers still receive them.
 */
package app.ui.profile

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
internal class DpadFocusKeyHandler(
    private val focusManager: FocusManager
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Any?): Any? {
        // The argument must be a Compose KeyEvent, or the cast throws ClassCastException.
        val nativeEvent = (it as KeyEvent).nativeKeyEvent
        if (nativeEvent.action != AndroidKeyEvent.ACTION_DOWN) return false
        return when (nativeEvent.keyCode) {
            AndroidKeyEvent.KEYCODE_DPAD_DOWN -> { focusManager.moveFocus(FocusDirection.Down); true }
            // Up is consumed without moving focus
            AndroidKeyEvent.KEYCODE_DPAD_UP -> true
            AndroidKeyEvent.KEYCODE_DPAD_LEFT -> { focusManager.moveFocus(FocusDirection.Left); true }
            AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> { focusManager.moveFocus(FocusDirection.Right); true }
            else -> false
        }
    }
}
