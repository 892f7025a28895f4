package app.solvitix

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Handles D-pad key events for a vertical content list (D-pad navigation).
 *
 * @param onIndexChange Called when index changes via UP/DOWN.
 * @param index Current selected index.
 * @param count Total item count (for wrap-around).
 * @param onLeft Called on DIRECTION_LEFT.
 * @param onRight Called on DIRECTION_RIGHT.
 * @param onEnter Called on ENTER/NUMPAD_ENTER/DPAD_CENTER.
 * @param onBack Called on BACK.
 */
class GridKeyHandler(
    val onIndexChange: (Int) -> Unit,
    val index: Int,
    val count: Int,
    val onLeft: () -> Unit,
    val onRight: () -> Unit,
    val onEnter: () -> Unit,
    val onBack: () -> Unit,
) : (KeyEvent) -> Boolean {
    /**
     * index and count are fixed at construction, so a new handler is needed whenever either
     * changes.
     */
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionUp -> {
                // Up wraps from the first item to the last: index 0 with count 5 gives 4.
                onIndexChange(if (index <= 0) count - 1 else index - 1)
                true
            }
            Key.DirectionDown -> {
                // Down wraps from the last item to the first: index 4 with count 5 gives 0.
                onIndexChange(if (index < count - 1) index + 1 else 0)
                true
            }
            Key.DirectionLeft -> {
                onLeft()
                true
            }
            Key.DirectionRight -> {
                onRight()
                true
            }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onEnter()
                true
            }
            Key.Back -> {
                onBack()
                true
            }
            else -> false
        }
    }
}
