package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Key handling for a cycling picker: Enter advances to the next item in [items],
 * wrapping around, and reports the new value via [onSelect]; left/right are consumed.
 */
class CycleKeyHandler(
    private val items: List<Int>,
    private val selected: Int,
    private val onSelect: (Int) -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        val handled = when (event.key) {
            Key.DirectionLeft, Key.DirectionRight -> true
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                // A selected value that is not in items counts as index 0, so the next value is
                // items[1].
                val idx = items.indexOf(selected).takeIf { it >= 0 } ?: 0
                // items must be non-empty, because size 0 makes the modulo throw. Example:
                // [10,20,30] with 30 selected wraps to 10.
                onSelect(items[(idx + 1) % items.size])
                true
            }
            else -> false
        }
        return handled
    }
}
