/*
 * Runs onConfirm on a key-down of Back, Enter, NumPad Enter or D-pad center. It returns true for
 * every event, so no key, up or down, reaches outer handlers.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class ConfirmKeyHandler2(
    private val onConfirm: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown) {
            when (event.key) {
                Key.Back, Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> onConfirm()
            }
        }
        return true // consume all input
    }
}
