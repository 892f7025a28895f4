/*
 * Fires the select callback on enter or center key-down and consumes left/right so they are not
 * passed on. Other keys and all key-ups return false and propagate.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class EnterKeyHandler(
    private val onSelect: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onSelect()
                return true
            }
            // Consumed without any action.
            Key.DirectionLeft, Key.DirectionRight -> return true
        }
        return false
    }
}
