/*
 * Works as a Compose key-event callback: D-pad left and right key events are always consumed, and
 * any other key returns false so later handlers receive it.
 */
package app.player

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

/** Moves focus left or right on D-pad left/right presses. */
class FocusKeyHandler(
    val focusManager: FocusManager,
) : (ComposeKeyEvent) -> Boolean {

    override fun invoke(event: ComposeKeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        when (nativeEvent.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Focus moves once per key-down, auto-repeats included, while the matching key-up
                // is still consumed so nothing else reacts to the release.
                if (nativeEvent.action == KeyEvent.ACTION_DOWN) {
                    val dir = if (nativeEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        FocusDirection.Left
                    } else {
                        FocusDirection.Right
                    }
                    focusManager.moveFocus(dir)
                }
                return true
            }
            else -> return false
        }
    }
}
