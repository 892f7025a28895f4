/*
 * Key listener for a horizontal row of action buttons. Left and Right move the shared index within
 * the row through incrementIntState, and Enter runs the selected button's onClick only when that
 * button is enabled.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import app.login.screen.incrementIntState

class ListKeyHandler(
    val items: List<ActionButton>,
    val selectedIndex: MutableIntState,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        when (event.key) {
            // Left and Right are consumed even at the ends of the row, so sideways presses never
            // leave it.
            Key.DirectionLeft -> {
                if (selectedIndex.intValue > 0) {
                    incrementIntState(selectedIndex, -1)
                }
                return true
            }
            Key.DirectionRight -> {
                if (selectedIndex.intValue < items.lastIndex) {
                    incrementIntState(selectedIndex, 1)
                }
                return true
            }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                // Requires selectedIndex to lie in 0..items.lastIndex when Enter is pressed.
                val item = items[selectedIndex.intValue]
                if (item.enabled) item.onClick()
                return true
            }
        }
        return false
    }
}
