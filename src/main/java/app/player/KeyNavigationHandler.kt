/*
 * Handles key events for a D-pad remote: left and right move focus through the FocusManager, and
 * center or Enter calls the confirm callback. Returning true consumes the event, so other handlers
 * skip it.
 */
package app.player

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

internal class KeyNavigationHandler(
    private val onConfirm: () -> Unit,
    private val focusManager: FocusManager,
) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(event: ComposeKeyEvent): Boolean {
        val native = event.nativeKeyEvent
        // For key-up and other non-down actions, only left and right are consumed, matching their
        // consumed key-down events. Center and Enter releases pass on.
        if (native.action != KeyEvent.ACTION_DOWN) {
            return native.keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                native.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
        }
        return when (native.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                focusManager.moveFocus(FocusDirection.Left)
                true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                focusManager.moveFocus(FocusDirection.Right)
                true
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // Holding the key sends repeats with a nonzero repeatCount. Only the first press
                // confirms, but the repeats are still consumed.
                if (native.repeatCount == 0) onConfirm()
                true
            }
            else -> false
        }
    }
}
