/*
 * Moves a shared selection index around a grid four items wide in response to D-pad keys, and on
 * Enter or center passes the selected item's key to onSelect. It writes selectedIndex directly, so
 * anything reading that state sees the new position. The columns value bounds the total item
 * count, not the row width.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import app.login.screen.BorderModifiers

class GridKeyHandler(
    val columns: Int,
    val onSelect: (String) -> Unit,
    val selectedIndex: MutableIntState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) {
            return false
        }
        // Grid is four items wide
        val row = selectedIndex.intValue / 4
        val column = selectedIndex.intValue % 4
        var handled = true
        when (event.key) {
            Key.DirectionLeft -> {
                if (column > 0) {
                    BorderModifiers.moveIndex(selectedIndex, -1)
                }
            }
            Key.DirectionRight -> {
                // Right stops at the fourth column and at the last item. For example, index 5 (row
                // 1, column 1) with columns = 6 stays at 5.
                if (column < 3 && selectedIndex.intValue + 1 < columns) {
                    BorderModifiers.moveIndex(selectedIndex, 1)
                }
            }
            Key.DirectionUp -> {
                if (row > 0) {
                    selectedIndex.intValue = (selectedIndex.intValue - 4).coerceAtLeast(0)
                } else {
                    // On the top row Up returns false, so the event can reach an outer handler.
                    handled = false
                }
            }
            Key.DirectionDown -> {
                val next = selectedIndex.intValue + 4
                // Down moves only if the target exists, yet still counts as handled. For example,
                // index 2 with columns = 5 gives 6, which is not below 5, so the index stays at 2.
                if (next < columns) {
                    selectedIndex.intValue = next
                }
            }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                // The selection index is used directly as a position in RequestFocusJob.items.
                onSelect(RequestFocusJob.items.get(selectedIndex.intValue).key)
            }
            else -> {
                handled = false
            }
        }
        return handled
    }
}
