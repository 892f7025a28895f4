/*
 * Uses the same confirm keys as the flag handler, but calls onEnter directly on key-down and
 * returns true. Any other key or event type returns false and is passed on.
 */
package search.overlay

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class EnterKeyHandler(
    private val onEnter: () -> Unit,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): kotlin.Boolean {
        val nativeKey = p1 as KeyEvent
        if (nativeKey.type == KeyEventType.KeyDown) {
            when (nativeKey.key) {
                Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                    onEnter.invoke()
                    return true
                }
            }
        }
        return false
    }
}
