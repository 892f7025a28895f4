/*
 * Reacts to key-down of Enter, numpad Enter or D-pad center by invoking onEnter and returning
 * true; releases and all remaining keys return false for other handlers.
 */
package app.tvguide

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class EnterKeyListener(private val onEnter: () -> Unit) : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean {
        val ke = p1 as KeyEvent
        if (ke.type != KeyEventType.KeyDown) return false
        when (ke.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> { onEnter.invoke(); return true }
        }
        return false
    }
}
