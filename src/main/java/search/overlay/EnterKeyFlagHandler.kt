/*
 * Key callback that sets enterFlag to true and consumes the event when Enter, numpad Enter or the
 * D-pad center goes down. It never sets the flag back to false.
 */
package search.overlay

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class EnterKeyFlagHandler(
    private val enterFlag: MutableState<Boolean>
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): kotlin.Boolean {
        val nativeKey = p1 as KeyEvent
        return when {
            // Key-up and other event types return false, so they are never consumed here.
            nativeKey.type != KeyEventType.KeyDown -> false
            else -> when (nativeKey.key) {
                Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                    enterFlag.value = true
                    true
                }

                else -> false
            }
        }
    }
}
