/*
 * Moves a caller-owned selected index across items with Left and Right, and passes it to onSelect
 * on an Enter, NumPadEnter or DirectionCenter KeyDown; KeyUp events and other keys return false.
 */
package ui.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DpadSelectionHandler(
    private val selectedIndex: MutableIntState,
    private val items: List<*>,
    private val onSelect: (Int) -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(ke: KeyEvent): Boolean {
        if (ke.type != KeyEventType.KeyDown) return false
        return when (ke.key) {
            Key.DirectionLeft, Key.DirectionRight -> {
                // The index stays within 0..lastIndex, and a press at either edge still returns
                // true; with empty items lastIndex is -1, so Right never moves the index.
                if (ke.key == Key.DirectionLeft && selectedIndex.intValue > 0) {
                    selectedIndex.intValue -= 1
                } else if (ke.key == Key.DirectionRight && selectedIndex.intValue < items.lastIndex) {
                    selectedIndex.intValue += 1
                }
                true
            }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onSelect(selectedIndex.intValue)
                true
            }
            else -> false
        }
    }
}
