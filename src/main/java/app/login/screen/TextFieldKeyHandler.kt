/*
 * When Enter, numpad Enter or the D-pad center goes down, it sets the shared visible flag and
 * consumes that event. Key-ups and other keys return false, and this handler never sets the flag
 * back to false.
 */
package app.login.screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class TextFieldKeyHandler(private val visibleState: MutableState<Boolean>) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key in listOf(Key.Enter, Key.NumPadEnter, Key.DirectionCenter)) {
            visibleState.value = true
            return true
        }
        return false
    }
}
