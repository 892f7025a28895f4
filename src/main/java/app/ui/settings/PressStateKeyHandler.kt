/*
 * Marks a press on key down: Enter, numpad Enter and D-pad center set pressedState to true and are
 * consumed, while left and right arrows are swallowed; nothing here resets the state to false.
 */
package app.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class PressStateKeyHandler(
    private val pressedState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up events return false, so they stay unconsumed.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            // Horizontal arrows are consumed without any action
            Key.DirectionLeft, Key.DirectionRight -> true
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                pressedState.value = true
                true
            }
            else -> false
        }
    }
}
