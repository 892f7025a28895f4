/*
 * Calls onBack once for each Back key-down and ignores the key-up, so one press fires it a single
 * time.
 */
package app.solvitix

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackKeyListener(private val onBack: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type == androidx.compose.ui.input.key.KeyEventType.KeyDown && keyEvent.key == Key.Back) {
            onBack.invoke()
        }
        // Returns true for every event, so non-Back keys and key-up events are consumed too.
        return true
    }
}
