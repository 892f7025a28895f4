/*
 * Tells a Compose key listener whether a key event was consumed: confirm keys call onSelect, and
 * left/right presses are swallowed.
 */
package app.shell

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DpadKeyHandler(private val onSelect: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Key-up events return false, so a press triggers onSelect only on its down event.
        if (keyEvent.type != KeyEventType.KeyDown) return false
        return when (keyEvent.key) {
            // Horizontal arrows are consumed without any action
            Key.DirectionLeft, Key.DirectionRight -> true
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onSelect()
                true
            }
            else -> false
        }
    }
}
