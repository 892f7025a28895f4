/*
 * Calls onBack on a Back key-down and consumes every key event, Back or not, so no key passes on
 * to outer handlers.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackKeyHandler3(
    private val onBack: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown && event.key == Key.Back) onBack()
        // True is returned for all events, including key-up and non-Back keys.
        return true
    }
}
