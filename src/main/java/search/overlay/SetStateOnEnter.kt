/*
 * Writes a fixed string into a text state on an activating key press. Unlike SetQueryOnEnter, it
 * leaves the view model alone.
 */
package search.overlay

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class SetStateOnEnter(
    private val state: MutableState<String>,
    private val text: String,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        if (event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter) {
            // The old value is replaced, not appended to, and true consumes the key press.
            state.value = text
            return true
        }
        return false
    }
}
