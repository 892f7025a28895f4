/*
 * Key-down handler where Enter, NumPad Enter or D-pad centre invoke onSelect and Right is consumed
 * without action. Left, Up, Down, other keys and every key-up return false and so stay unconsumed.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
internal class SelectKeyHandler(
    private val onSelect: Function0<Any?>
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            // Consumed without action
            Key.DirectionRight -> true

            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onSelect()
                true
            }

            else -> false
        }
    }
}
