/*
 * Invokes onBack on each Back key-down without checking the repeat count, so a held key can fire
 * it more than once.
 */
package app.solvitix

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackPressHandler(
    private val onBack: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type == androidx.compose.ui.input.key.KeyEventType.KeyDown && keyEvent.key == Key.Back) {
            onBack.invoke()
        }
        // Every event is reported as handled, whatever its type or key.
        return true
    }
}
