package app.solvitix

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Handles D-pad key events for a settings-style list; UP/DOWN stop at the first and last entry.
 * Every key event is consumed.
 *
 * @param items The list of items (for size calculation).
 * @param isPrimary true = four-entry menu (index 0-3), false = three-entry menu (index 0-2).
 * @param onEnter Called on BACK/DIRECTION_LEFT and for the last entry on ENTER/DPAD_CENTER.
 * @param onBack Called for the first entry of the three-entry menu on ENTER/DPAD_CENTER.
 * @param selectedIndex Current selected index (writable state).
 * @param enterEnabled Whether Enter/action is currently active.
 */
class ListKeyHandler(
    val items: List<*>,
    val isPrimary: Boolean,
    val onMovies: () -> Unit,
    val onSeries: () -> Unit,
    val onLive: () -> Unit,
    val onEnter: () -> Unit,
    val onBack: () -> Unit,
    val onSwitch: () -> Unit,
    val selectedIndex: androidx.compose.runtime.MutableIntState,
    val enterEnabled: androidx.compose.runtime.MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up events return true as well, so a matching key-up never reaches another handler.
        if (event.type != KeyEventType.KeyDown) return true
        when (event.key) {
            Key.DirectionUp -> {
                // Clamped instead of wrapping: Up at 0 stays at 0, and Down with 4 items stops at
                // 3.
                selectedIndex.intValue = (selectedIndex.intValue - 1).coerceAtLeast(0)
            }
            Key.DirectionDown -> {
                selectedIndex.intValue = (selectedIndex.intValue + 1).coerceAtMost(items.size - 1)
            }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                // While enterEnabled is false, Enter is swallowed with no action. An index outside
                // the menu's range also does nothing.
                if (enterEnabled.value) {
                    if (isPrimary) {
                        when (selectedIndex.intValue) {
                            0 -> onMovies()
                            1 -> onSeries()
                            2 -> onLive()
                            3 -> onEnter()
                        }
                    } else {
                        when (selectedIndex.intValue) {
                            0 -> onBack()
                            1 -> onSwitch()
                            2 -> onEnter()
                        }
                    }
                }
            }
            Key.Back, Key.DirectionLeft -> onEnter()
        }
        return true
    }
}
