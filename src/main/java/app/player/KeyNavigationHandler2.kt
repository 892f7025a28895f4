/*
 * Turns D-pad left and right presses into horizontal focus moves through the given FocusManager,
 * and leaves every other key unhandled.
 */
package app.player

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import android.view.KeyEvent as NativeKeyEvent

internal class KeyNavigationHandler2(private val focusManager: FocusManager) :
    (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        // Both key-down and key-up of left or right return true, so neither reaches other
        // handlers; focus moves only on key-down, once per press.
        return when (native.keyCode) {
            NativeKeyEvent.KEYCODE_DPAD_LEFT, NativeKeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (native.action == NativeKeyEvent.ACTION_DOWN) {
                    focusManager.moveFocus(if (native.keyCode == NativeKeyEvent.KEYCODE_DPAD_LEFT) FocusDirection.Left else FocusDirection.Right)
                }
                true
            }
            else -> false
        }
    }
}
