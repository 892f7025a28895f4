/*
 * Key listener that clears a selection on Back: while the index is 0 or more, a Back key-down sets
 * it to -1 and consumes the event. When nothing is selected it returns false, so Back reaches
 * outer handlers.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackResetKeyHandler(
    val selectedIndex: MutableIntState,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (selectedIndex.intValue >= 0 && event.type == KeyEventType.KeyDown && event.key == Key.Back) {
            selectedIndex.intValue = -1
            return true
        }
        return false
    }
}
