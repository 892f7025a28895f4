/*
 * Key handler that turns D-pad left and right presses, read from the platform key event, into
 * focus moves on the given FocusManager.
 */
package app.solvitix

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent

class FocusDirectionKeyHandler(val focusManager: FocusManager) :
    (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        when (native.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_LEFT, android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (native.action == android.view.KeyEvent.ACTION_DOWN) {
                    val dir =
                        if (native.keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT) FocusDirection.Left
                        else FocusDirection.Right
                    focusManager.moveFocus(dir)
                }
                // Both down and up events for left and right are consumed, so nothing else reacts
                // to them; every other key returns false and propagates.
                return true
            }
        }
        return false
    }
}
