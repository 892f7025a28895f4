/*
 * Maps a key event to callbacks: Enter, numpad Enter and D-pad center run onEnter, Back runs
 * onBack, and D-pad Left is swallowed; a true result means the event was consumed.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackEnterKeyHandler(
    val onEnter: () -> Unit,
    val onBack: () -> Unit
) : (Any?) -> Boolean {

    override fun invoke(keyEvent: Any?): Boolean {
        val event = keyEvent as KeyEvent
        // Key-up and other event types return false, so the key-up of the same press never fires a
        // callback a second time.
        if (event.type != KeyEventType.KeyDown) return false
        val consumed = when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onEnter()
                true
            }
            Key.Back -> {
                onBack()
                true
            }
            // Left is consumed without any action
            Key.DirectionLeft -> true
            else -> false
        }
        return consumed
    }
}
