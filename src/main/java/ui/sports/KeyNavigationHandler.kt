/*
 * Builds a key-event handler that moves a shared selected index through a list of sport events and
 * reports a selection or a back action. It reacts only to key-down events on a non-empty list, and
 * returns true when it consumes a key so that callers can stop the event from propagating.
 */
package ui.sports

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.SportEvent

fun keyNavigationHandler(
    items: List<SportEvent>,
    onSelect: (SportEvent) -> Unit,
    onBack: () -> Unit,
    selectedIndex: MutableIntState,
): (KeyEvent) -> Boolean = { event ->
    if (event.type != KeyEventType.KeyDown) false
    else if (items.isEmpty()) false
    else when (event.key) {
        Key.DirectionUp -> {
            // Wraps around: with 3 items, Up from index 0 lands on 2.
            selectedIndex.intValue = if (selectedIndex.intValue <= 0) items.size - 1 else selectedIndex.intValue - 1
            true
        }
        Key.DirectionDown -> {
            selectedIndex.intValue = if (selectedIndex.intValue >= items.size - 1) 0 else selectedIndex.intValue + 1
            true
        }
        Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
            // Expects the index to already be within bounds, because nothing here clamps it.
            onSelect(items[selectedIndex.intValue])
            true
        }
        Key.DirectionLeft, Key.Back -> { onBack(); true }
        else -> false
    }
}
