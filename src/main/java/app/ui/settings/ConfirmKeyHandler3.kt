/*
 * Key-down handler for one selectable element: Enter, NumPad Enter or D-pad centre call onSelect,
 * Left and Right are consumed with no action, and every other key and all key-ups return false.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
internal class ConfirmKeyHandler3(
    private val onSelect: Function0<Any?>
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onSelect()
                true
            }

            Key.DirectionLeft, Key.DirectionRight -> true
            else -> false
        }
    }
}
