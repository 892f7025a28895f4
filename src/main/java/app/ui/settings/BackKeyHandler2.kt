/*
 * Swallows one Back key-down while the shared backArmed flag is zero or above. It sets the flag to
 * -1 so that later Back presses pass on to outer handlers.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackKeyHandler2(private val backArmed: androidx.compose.runtime.MutableIntState) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (backArmed.intValue >= 0 && event.type == KeyEventType.KeyDown && event.key == Key.Back) {
            // Disarming here means a second Back returns false.
            backArmed.intValue = -1
            return true
        }
        return false
    }
}
