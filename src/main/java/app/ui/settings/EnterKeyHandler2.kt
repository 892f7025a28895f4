/*
 * Calls onEnter on a key-down of Enter, NumPad Enter, D-pad center or Back, and consumes every
 * event, including key-ups. In effect it matches ConfirmKeyHandler2.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class EnterKeyHandler2(
    private val onEnter: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return true // consume
        when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter, Key.Back -> onEnter()
        }
        return true // consume all input
    }
}
