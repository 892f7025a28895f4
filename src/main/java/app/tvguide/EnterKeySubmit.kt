/*
 * Serves as a key handler function. On a key-down of one of three confirm keys, it passes the
 * trimmed text to the callback and reports the event as consumed.
 */
package app.tvguide

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Submits the trimmed text when Enter, numpad Enter or D-pad center is pressed.
 */
internal class EnterKeySubmit(
    private val textState: MutableState<String>,
    private val onSubmit: (String) -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(ev: KeyEvent): Boolean {
        // Only KeyDown matches, so one press submits once and the matching KeyUp returns false.
        if (ev.type == KeyEventType.KeyDown &&
            (ev.key == Key.Enter || ev.key == Key.NumPadEnter || ev.key == Key.DirectionCenter)) {
            onSubmit(textState.value.trim())
            return true
        }
        return false
    }
}
