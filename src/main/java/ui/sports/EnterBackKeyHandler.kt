/*
 * Reacts only to key-down; each press of a listed key calls onConfirm once, auto-repeats of a held
 * key included, and all other keys return false.
 */
package ui.sports

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Enter-like keys and Back/Left all run [onConfirm] and consume the event. */
class EnterBackKeyHandler(
    private val onConfirm: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> onConfirm()
            Key.Back, Key.DirectionLeft                 -> onConfirm()
            else -> return false
        }
        // Reached only after one of the listed keys has run onConfirm.
        return true
    }
}
