/*
 * Key listener for a vertical list of sections that wraps around. Up and Down move the shared
 * selected index cyclically over columnCount entries, and Right moves focus at once. Enter opens
 * the selected section and launches FocusMoveTask, which moves focus right after a pause if the
 * nav column still holds it. Key-up events and unhandled keys return false.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GridKeyHandler3(
    val columnCount: Int,
    val onSelect: (Section) -> Unit,
    val scope: CoroutineScope,
    val focusManager: FocusManager,
    val selectedIndex: MutableIntState,
    val navFocused: State<Boolean>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        val count = columnCount
        when (event.key) {
            Key.DirectionUp -> {
                // From 0, or from -1 when nothing is selected, this wraps to the last entry; with
                // a count of 4, Up from 0 gives 3.
                selectedIndex.intValue = if (selectedIndex.intValue <= 0) count - 1 else selectedIndex.intValue - 1
                return true
            }
            Key.DirectionDown -> {
                // From the last entry this wraps to 0; with a count of 4, Down from 3 gives 0, and
                // from -1 it also gives 0.
                selectedIndex.intValue = if (selectedIndex.intValue < count - 1) selectedIndex.intValue + 1 else 0
                return true
            }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onSelect(sections[selectedIndex.intValue].section)
                // This is launched in scope so the handler returns at once, while the focus move
                // runs after the delay.
                scope.launch { FocusMoveTask(focusManager, navFocused) }
                return true
            }
            Key.DirectionRight -> {
                focusManager.moveFocus(FocusDirection.Right)
                return true
            }
        }
        return false
    }
}
