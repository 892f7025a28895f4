/*
 * Calls onSelect on the first key-down of D-pad center or Enter and consumes only those.
 */
package ui.detail

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

/** Returns whether the key was consumed. */
class EnterKeyHandler(private val onSelect: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Repeats and key-ups return false, so a held key selects once and other keys pass
        // through.
        if (event.type != KeyEventType.KeyDown || event.nativeKeyEvent.repeatCount != 0) {
            return false
        }
        return when (event.nativeKeyEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER -> {
                onSelect()
                true
            }
            else -> false
        }
    }
}
