/*
 * Handles key-down events for an item that runs an action on Enter, sends focus to a given
 * requester on Right, and blocks Left.
 */
package app.ui.settings

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DpadFocusKeyHandler(
    private val enabled: Boolean,
    private val onEnter: () -> Unit,
    private val focusRequester: FocusRequester
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                // onEnter runs only when enabled is false; otherwise Enter is still consumed but
                // does nothing.
                if (!enabled) onEnter()
                true
            }

            Key.DirectionRight -> {
                // Any exception from requestFocus is discarded, and Right counts as consumed
                // either way.
                runCatching { focusRequester.requestFocus() }
                true
            }

            // Left is swallowed with no action.
            Key.DirectionLeft -> true
            else -> false
        }
    }
}
