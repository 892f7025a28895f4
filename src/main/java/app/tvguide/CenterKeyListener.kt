/*
 * Turns a Compose key handler into one confirm action: a key-down of Enter, numpad Enter or D-pad
 * center calls onEnter and is consumed, and every other event returns false so it propagates.
 */
package app.tvguide

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class CenterKeyListener(
    private val onEnter: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent) = run {
        if (e.type == KeyEventType.KeyDown && (e.key == Key.Enter || e.key == Key.NumPadEnter || e.key == Key.DirectionCenter)) {
            onEnter()
            true
        } else false
    }
}
