/*
 * Calls onBack when the Back key goes down and reports every event as handled.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class BackKeyHandler(private val onBack: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent): Boolean {
        if (e.type == KeyEventType.KeyDown && e.key == Key.Back) onBack()
        // Other keys and key-up events are consumed too.
        return true
    }
}
