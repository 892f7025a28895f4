/*
 * Handles D-pad keys for a two-choice prompt: left/right flips a shared 0/1 selection, enter or
 * center acts on it, back exits, and every key-down is reported handled.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DpadToggleKeyHandler(
    private val onBack: () -> Unit,
    private val onAltSelect: () -> Unit,
    private val toggleState: MutableIntState
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        when (event.key) {
            Key.Back -> {
                onBack()
                return true
            }
            Key.DirectionLeft, Key.DirectionRight -> {
                // Flips between 0 and 1; any value other than 0 also becomes 0, e.g. 1 → 0, 0 → 1.
                toggleState.intValue = if (toggleState.intValue == 0) 1 else 0
                return true
            }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                if (toggleState.intValue == 0) onBack() else onAltSelect()
                return true
            }
        }
        return true
    }
}
