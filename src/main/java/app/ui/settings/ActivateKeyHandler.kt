/*
 * Turns a key press into a click for the caller: only key-down events are considered, and arrows
 * left and right are consumed without acting.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class ActivateKeyHandler(private val onClick: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionLeft, Key.DirectionRight -> true
            // Enter, numpad Enter and D-pad center each fire onClick once per key down and report
            // the event as consumed; other keys return false.
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> { onClick(); true }
            else -> false
        }
    }
}
