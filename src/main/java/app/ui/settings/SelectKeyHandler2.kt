package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Turns a key press into a click: only key-down events count, and left and right arrows are
 * consumed without acting.
 */
internal class SelectKeyHandler2(private val onClick: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionLeft, Key.DirectionRight -> true
            // Enter, numpad Enter and D-pad center call onClick and consume the event; any other
            // key returns false.
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> { onClick(); true }
            else -> false
        }
    }
}
