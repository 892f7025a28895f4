/*
 * Turns key-down events into select and back callbacks, consuming only the keys it acts on or
 * blocks, so other keys keep moving focus.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** DPAD key handler: Enter selects, Back goes back, Right is consumed. */
class ChooseKeyHandler(
    private val onEnter: () -> Unit,
    private val onBack: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up events pass through, so each press fires a callback once.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onEnter(); true
            }

            // Right is swallowed without any action, which keeps focus from leaving rightward.
            Key.DirectionRight -> true
            Key.Back -> {
                onBack(); true
            }

            else -> false
        }
    }
}
