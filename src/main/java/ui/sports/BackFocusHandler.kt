/*
 * Consumes a Back key-down by asking the supplied focus requester for focus; every other event,
 * Back key-up included, returns false so it keeps propagating.
 */
package ui.sports

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackFocusHandler(
    private val rowScope: androidx.compose.foundation.layout.RowScope,
    private val focusRequester: FocusRequester,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
            // A failing focus request is swallowed, and Back is still consumed.
            runCatching { focusRequester.requestFocus() }
            true
        } else false
    }
}
