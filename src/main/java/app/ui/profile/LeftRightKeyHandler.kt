/*
 * Moves focus left or right on D-pad key-down and claims every action of those two keys. Every
 * other key returns false.
 */
package app.ui.profile

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.nativeKeyEvent

/**
 * Key handler: D-pad LEFT / RIGHT move focus left / right on key down;
 * both keys are consumed for every action.
 */
class LeftRightKeyHandler(
    val focusManager: FocusManager,
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val nativeKeyEvent = keyEvent.nativeKeyEvent
        // The action check sits inside the branch rather than before it, so ACTION_UP for LEFT or
        // RIGHT still returns true without moving focus.
        return when (nativeKeyEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_LEFT,
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (nativeKeyEvent.action == android.view.KeyEvent.ACTION_DOWN) {
                    // Example: KEYCODE_DPAD_RIGHT fails the LEFT test and picks
                    // FocusDirection.Right.
                    val dir = if (nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT)
                        FocusDirection.Left else FocusDirection.Right
                    focusManager.moveFocus(dir)
                }
                true
            }
            else -> false
        }
    }
}
