/*
 * Calls onBack when the left arrow or Back key goes down, and returns true to consume the key; any
 * other key returns false.
 */
package app.player

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackKeyHandler(
	private val onBack: () -> Unit,
) : (Any?) -> Any? {
        override fun invoke(p1: Any?): Any? {
            val keyEvent = p1 as KeyEvent
            // Events that are not key-down, including the matching key-up, are left unconsumed.
            if (keyEvent.type != KeyEventType.KeyDown) return false
            return when (keyEvent.key) {
                Key.DirectionLeft -> { onBack(); true }
                else -> when (keyEvent.key) {
                    Key.Back       -> { onBack(); true }
                    else           -> false
                }
            }
        }


}
