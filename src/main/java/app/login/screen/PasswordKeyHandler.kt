/*
 * On a Back key-down it clears the shared visible flag and returns true to consume the event; the
 * Back key-up and all other keys return false and pass on.
 */
package app.login.screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class PasswordKeyHandler(private val visibleState: MutableState<Boolean>) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.Back) {
            visibleState.value = false
            true
        } else false
    }
}
