/*
 * Turns a Back key press into a call to onBack, and reports every key event as consumed, so no key
 * reaches other handlers.
 */
package app.solvitix

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DismissKeyHandler(val onBack: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.Back) onBack()
        return true
    }
}
