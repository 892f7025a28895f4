/*
 * Handles D-pad keys for a Compose key callback. On a down event, left and right move focus
 * through the FocusManager, and center or enter calls onCenterPress. Any other key on a down event
 * is left unhandled. For every other action, only left and right are reported as consumed, so
 * their key-up does not reach other handlers.
 */
package app.player

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

// Left/right move focus; center/enter runs the action once per press.
class DpadKeyHandler(
    private val onCenterPress: () -> Unit,
    private val focusManager: FocusManager,
) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(keyEvent: ComposeKeyEvent): Boolean {
        val nativeEvent = keyEvent.nativeKeyEvent

        // Returning true marks the event as consumed, and false lets it propagate.
        return when (nativeEvent.action) {
            // Action 0 is KeyEvent.ACTION_DOWN, and every other action, such as ACTION_UP, falls
            // to the else branch below.
            0
                -> when (nativeEvent.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT
                        -> {
                            focusManager.moveFocus(FocusDirection.Companion.Left)
                            true
                        }
                    KeyEvent.KEYCODE_DPAD_RIGHT
                        -> {
                            focusManager.moveFocus(FocusDirection.Companion.Right)
                            true
                        }
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER
                        -> {
                            // Holding the button sends repeated down events with repeatCount above
                            // 0. These are still consumed but do not run the action again, so a
                            // long press fires it once.
                            if (nativeEvent.repeatCount == 0) {
                                onCenterPress.invoke()
                            }
                            true
                        }
                    else
                        -> false
                }
            else
                -> nativeEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || nativeEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
        }
    }
}
