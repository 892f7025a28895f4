/*
 * Drives a four-stage D-pad flow whose stage, chosen button and grid cursor live in
 * MutableIntState objects owned by the caller, so the UI can read them as it recomposes. Confirm
 * on the entry row opens the two-button choice. The left button leads to the item grid and the
 * right button to the confirm button. Picking a grid item or pressing confirm calls the matching
 * callback and returns to the entry stage, while Back steps one stage toward it.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** D-pad navigation: entry (0) → 2-button choice (1) → 4-column grid (2) / confirm button (3). */
class DeviceRowKeyHandler(
    private val items: List<Any>,
    private val onItemSelected: (Any) -> Unit,
    private val onConfirm: () -> Unit,
    private val state: MutableIntState,
    private val side: MutableIntState,
    private val position: MutableIntState
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up events return false and are not consumed.
        if (event.type != KeyEventType.KeyDown) return false
        val k = event.key
        val isConfirm = k == Key.Enter || k == Key.NumPadEnter || k == Key.DirectionCenter
        val handled = when (state.intValue) {
            0 /* entry */ -> {
                if (isConfirm) { state.intValue = 1; side.intValue = 0; true }
                else k == Key.DirectionLeft || k == Key.DirectionRight
            }
            1 /* 2-button choice */ -> when {
                k == Key.DirectionLeft  -> { side.intValue = 0; true }
                k == Key.DirectionRight -> { side.intValue = 1; true }
                // Side 0 opens the grid with the cursor reset to the first item; side 1 goes to
                // the confirm button.
                isConfirm               -> { if (side.intValue == 0) { state.intValue = 2; position.intValue = 0 } else state.intValue = 3; true }
                k == Key.Back           -> { state.intValue = 0; true }
                k == Key.DirectionUp || k == Key.DirectionDown -> true
                else -> false
            }
            2 /* grid */ -> when {
                k == Key.DirectionRight -> {
                    // Right moves only if the next index stays in the same four-wide row and
                    // exists: with 6 items, from index 3 (end of row 0) or index 5 (last item) the
                    // cursor stays put.
                    if ((position.intValue + 1) % 4 != 0 && position.intValue + 1 < items.size) position.intValue++
                    true
                }
                k == Key.DirectionLeft -> {
                    if (position.intValue % 4 != 0) position.intValue--
                    true
                }
                // Down moves only when the cell below exists: with 6 items, index 1 goes to 5, but
                // index 2 stays because 6 is past the end.
                k == Key.DirectionDown  -> { if (position.intValue + 4 < items.size) position.intValue += 4; true }
                k == Key.DirectionUp    -> { if (position.intValue - 4 >= 0)        position.intValue -= 4; true }
                // Requires a non-empty items list, since position 0 is read here on the first
                // confirm.
                isConfirm               -> { onItemSelected(items[position.intValue]); state.intValue = 0; true }
                k == Key.Back           -> { state.intValue = 1; true }
                else -> false
            }
            3 /* confirm button */ -> when {
                isConfirm          -> { onConfirm(); state.intValue = 0; true }
                k == Key.Back      -> { state.intValue = 1; true }
                k == Key.DirectionLeft || k == Key.DirectionRight ||
                k == Key.DirectionUp   || k == Key.DirectionDown -> true
                else -> false
            }
            else -> false
        }
        return handled
    }
}
