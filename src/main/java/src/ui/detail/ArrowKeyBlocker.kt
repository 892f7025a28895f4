/*
 * Key handler that returns false only for a KeyDown of one of the four direction keys, so those
 * presses pass on to other handlers; every other event, arrow key-ups included, is reported as
 * handled.
 */
package ui.detail

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Consumes every key event except D-pad arrow presses.
object ArrowKeyBlocker : (KeyEvent) -> Boolean {
    override fun invoke(ke: KeyEvent): Boolean {
        return if (ke.type == KeyEventType.KeyDown && (ke.key == Key.DirectionLeft || ke.key == Key.DirectionRight || ke.key == Key.DirectionUp || ke.key == Key.DirectionDown)) {
            false
        } else {
            true
        }
    }
}
