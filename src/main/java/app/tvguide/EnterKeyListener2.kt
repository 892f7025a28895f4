/*
 * Calls onEnter on a key-down of Enter, numpad Enter or D-pad center and consumes it, exactly like
 * CenterKeyListener. Every other event returns false and propagates.
 */
package app.tvguide

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class EnterKeyListener2(
    private val onEnter: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent) = run {
        if (e.type == KeyEventType.KeyDown && (e.key == Key.Enter || e.key == Key.NumPadEnter || e.key == Key.DirectionCenter)) {
            onEnter()
            true
        } else false
    }
}
