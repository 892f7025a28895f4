/*
 * Key listener for a horizontal list of items. Left and Right step the shared selected index
 * within 0..items.lastIndex. Enter passes the selected item to onSelect unless the list is
 * disabled or the index is out of range.
 */
package app.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class ListEnterKeyHandler(
    val items: ArrayList<Any?>,
    val isDisabled: Boolean,
    val onSelect: (Any?) -> Unit,
    val selectedIndex: MutableState<Int>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        when (event.key) {
            Key.DirectionLeft -> {
                // At the first item Left is not consumed and falls through to return false, so the
                // event can move focus out of the list. Right at the last item is still consumed.
                if (readSlotIndex(selectedIndex) > 0) {
                    selectedIndex.value = selectedIndex.value - 1
                    return true
                }
            }
            Key.DirectionRight -> {
                if (readSlotIndex(selectedIndex) < items.lastIndex) {
                    selectedIndex.value = selectedIndex.value + 1
                }
                return true
            }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                if (!isDisabled) {
                    val size = items.size
                    val index = readSlotIndex(selectedIndex)
                    // The range check keeps an empty list or an index such as -1 away from
                    // onSelect; with 3 items only indices 0..2 get through.
                    if (index >= 0 && index < size) {
                        onSelect(items[selectedIndex.value])
                        return true
                    }
                }
            }
        }
        return false
    }
}
