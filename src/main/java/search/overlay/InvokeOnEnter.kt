/*
 * Wraps an arbitrary callback as a key handler that fires on an activating key press.
 */
package search.overlay

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class InvokeOnEnter(
    private val callback: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Returning true after the callback consumes the event; any other key returns false.
        if (event.type != KeyEventType.KeyDown) return false
        if (event.key == Key.Enter || event.key == Key.DirectionCenter || event.key == Key.NumPadEnter) {
            callback()
            return true
        }
        return false
    }
}
