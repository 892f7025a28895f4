/*
 * Key listener for a vertical action list that consumes every key event. Up and Down clamp the
 * shared index without wrapping, Enter clicks the selected item while enabledState is true, and
 * Back calls onBack.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class ListNavKeyHandler(
    val items: List<ActionItem>,
    val onBack: () -> Unit,
    val selectedIndex: MutableIntState,
    val enabledState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Returning true for key-up as well keeps all key events from reaching other handlers
        // while this list has focus.
        if (event.type != KeyEventType.KeyDown) return true
        when (event.key) {
            Key.DirectionUp -> {
                val next = selectedIndex.intValue - 1
                selectedIndex.intValue = if (next < 0) 0 else next
            }
            Key.DirectionDown -> {
                val next = selectedIndex.intValue + 1
                // The index is clamped to the last one; with 5 items, Down from 4 stays at 4, and
                // Up from 0 stays at 0 above.
                selectedIndex.intValue = if (next > items.size - 1) items.size - 1 else next
            }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                if (enabledState.value) {
                    items[selectedIndex.intValue].onClick()
                }
            }
            Key.Back -> onBack()
        }
        return true
    }
}
