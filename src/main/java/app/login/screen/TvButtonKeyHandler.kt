/*
 * Calls onEnter when Enter, numpad Enter or the D-pad center goes down, and consumes that event.
 * When enabled is false every key returns false and passes on, so a disabled button ignores
 * confirms; key-ups are never consumed.
 */
package app.login.screen

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class TvButtonKeyHandler(
    private val enabled: Boolean,
    private val onEnter: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (!enabled) return false
        return if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key in listOf(Key.Enter, Key.NumPadEnter, Key.DirectionCenter)) {
            onEnter()
            true
        } else false
    }
}
