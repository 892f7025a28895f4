/*
 * Drives D-pad input for a list of toggleable options followed by a confirm row, moving a shared
 * focus index and updating a shared selection map. While isActiveProvider is false, keys do
 * nothing. Back or Left calls onBack, Up and Down move the focus index, and Enter-type keys act on
 * the focused row.
 */
package app.tvguide

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class ListKeyNavigator(
    private val onBack: () -> Unit,
    private val totalItems: Int,
    private val items: List<String>,
    private val onItemClick: (String) -> Unit,
    private val onDonePressed: () -> Unit,
    private val isActiveProvider: MutableState<Boolean>,
    private val focusIndexProvider: MutableIntState,
    private val selectedOptions: MutableState<Map<String, Boolean>>
) : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean {
        val ke = p1 as KeyEvent
        // Every path returns true, so this callback consumes all events it receives, including
        // key-up events, inactive state and keys it does not handle.
        if (ke.type != KeyEventType.KeyDown) return true
        if (!isActiveProvider.value) return true

        when (ke.key) {
            Key.Back, Key.DirectionLeft -> { onBack.invoke(); return true }
            Key.DirectionUp -> { focusIndexProvider.intValue = (focusIndexProvider.intValue - 1).coerceAtLeast(0); return true }
            // The index stays within 0..totalItems-1: with totalItems 4, Down at index 3 stays at
            // 3, and Up at 0 stays at 0.
            Key.DirectionDown -> { focusIndexProvider.intValue = (focusIndexProvider.intValue + 1).coerceAtMost(totalItems - 1); return true }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                // Rows within the list toggle an option; the row right after the list confirms
                if (focusIndexProvider.intValue < items.size) {
                    val item = items[focusIndexProvider.intValue]
                    onItemClick.invoke(item)
                    // A missing map entry counts as false, so the first press maps the item to
                    // true.
                    val cur = selectedOptions.value[item] == true
                    selectedOptions.value = selectedOptions.value + (item to !cur)
                } else if (focusIndexProvider.intValue == items.size) {
                    // The confirm row calls onDonePressed before onBack; any index past it only
                    // calls onBack.
                    onDonePressed.invoke()
                    onBack.invoke()
                } else { onBack.invoke() }
                return true
            }
        }
        return true
    }
}
