/*
 * Maps the first key-down of a D-pad key to a callback: center or Enter calls onSelect, and left
 * calls onLeft only when leftEnabled is true.
 */
package ui.detail

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

/** Returns whether the key was consumed. */
class DpadKeyHandler(
    private val onSelect: () -> Unit,
    private val onLeft: () -> Unit,
    private val leftEnabled: Boolean,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-ups and auto-repeats are not consumed, so holding a key fires its callback only
        // once.
        if (event.type != KeyEventType.KeyDown || event.nativeKeyEvent.repeatCount != 0) {
            return false
        }
        return when (event.nativeKeyEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER -> {
                onSelect()
                true
            }
            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> if (leftEnabled) {
                onLeft()
                true
            } else {
                // With left disabled the event is not consumed and passes on to other handlers.
                false
            }
            else -> false
        }
    }
}
