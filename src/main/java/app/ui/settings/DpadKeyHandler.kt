/*
 * Handles key-down events for an item that runs onEnter on Enter and, when enableUp is set, onUp
 * on Up, while blocking sideways moves.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DpadKeyHandler(
    private val onEnter: () -> Unit,
    private val onUp: () -> Unit,
    private val enableUp: Boolean
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onEnter(); true
            }

            // When enableUp is false, Up returns false, so the surrounding focus system can move
            // focus up normally.
            Key.DirectionUp ->
                if (enableUp) {
                    onUp()
                    true
                } else {
                    false
                }

            // Left and Right are consumed with no action, so horizontal focus movement stops here.
            Key.DirectionLeft, Key.DirectionRight -> true
            else -> false
        }
    }
}
