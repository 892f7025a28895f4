/*
 * Turns a Back key press into a focus move to the given requester and reports the event as
 * consumed, while every other event is left unhandled.
 */
package app.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackKeyFocusHandler(
    val rowScope: RowScope,
    val focusRequester: FocusRequester,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        var handled = false
        if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
            // Any exception from requestFocus is swallowed, and the Back press still counts as
            // handled.
            runCatching {
                focusRequester.requestFocus()
            }
            handled = true
        }
        return handled
    }
}
