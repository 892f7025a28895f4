/*
 * Moves a cursor along one row of cells, from 0 to columns - 1, with D-pad Left and Right, and
 * copies each move into selection. Enter re-copies the cursor into selection, while other keys and
 * key-ups return false.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class GridKeyHandler2(
    private val columns: Int,
    private val cursor: MutableIntState,
    private val selection: MutableIntState
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionLeft -> { if (cursor.intValue > 0) { cursor.intValue--; selection.intValue = cursor.intValue }; true }
            // At the edge the key is still consumed: with columns 4 and cursor 3, Right returns
            // true and nothing changes.
            Key.DirectionRight -> { if (cursor.intValue < columns - 1) { cursor.intValue++; selection.intValue = cursor.intValue }; true }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> { selection.intValue = cursor.intValue; true }
            else -> false
        }
    }
}
