/*
 * Moves a two-position selection with the left and right D-pad keys and, on a confirm key, calls
 * the click callback for a group of map keys chosen by the position. Only key-down events are
 * handled, and unlisted keys return false so they pass on.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import app.login.screen.BorderModifiers

class DpadSelectionHandler(
    private val channelsByName: Map<String, Any?>,
    private val selectedIndex: MutableIntState,
    private val selectedNames: Set<String>,
    private val onItemClick: (String) -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionLeft -> {
                // Left stops at 0 and right stops at 1, so once the index is in 0..1 it stays
                // there.
                if (selectedIndex.intValue > 0) BorderModifiers.incrementIntState(selectedIndex, -1)
                true
            }
            Key.DirectionRight -> {
                if (selectedIndex.intValue < 1) BorderModifiers.incrementIntState(selectedIndex, 1)
                true
            }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                // Index 0 acts on the names in the set, index 1 on all the others
                if (selectedIndex.intValue == 0) {
                    // Keys are visited in the map's iteration order, with one callback each, and
                    // an empty matching group makes no calls. The map's values are never read.
                    channelsByName.keys.filter { it in selectedNames }.forEach { onItemClick(it) }
                } else {
                    channelsByName.keys.filter { it !in selectedNames }.forEach { onItemClick(it) }
                }
                true
            }
            else -> false
        }
    }
}
