/*
 * Handles the first key-down of center, Enter, Left and Right; held-key repeats and key-ups pass
 * through unhandled.
 */
package ui.sports

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class DpadKeyHandler(
    private val onCenter: () -> Unit,
    private val focusManager: androidx.compose.ui.focus.FocusManager,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown || event.nativeKeyEvent.repeatCount > 0) return false
        return when (event.nativeKeyEvent.keyCode) {
            // Center and Enter always run onCenter, with no flag to suppress it.
            android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER -> { onCenter(); true }
            // Left reports whether focus moved, so at the edge the event stays unconsumed.
            android.view.KeyEvent.KEYCODE_DPAD_LEFT  ->
                focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Left)
            // Right is consumed without moving focus.
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> true
            else -> false
        }
    }
}
