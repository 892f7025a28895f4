/*
 * Acts as a modal key handler: every event returns true, so no key reaches outer handlers while
 * this one is attached.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key

/** Invokes [onBack] on KeyDown Back and consumes all key events. */
class BackKeyHandler5(private val onBack: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only the key-down half of a press calls onBack, so one press fires it once.
        if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
            onBack()
        }
        return true
    }
}
