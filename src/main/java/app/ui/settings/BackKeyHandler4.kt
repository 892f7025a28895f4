/*
 * Key handler that, while activeState is non-negative, consumes a Back key-down by resetting the
 * state to -1; any other key, key-up or negative state returns false.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
internal class BackKeyHandler4(
    private val activeState: MutableIntState
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        return if (activeState.intValue >= 0 && event.type == KeyEventType.KeyDown && event.key == Key.Back) {
            activeState.intValue = -1
            true
        } else {
            false
        }
    }
}
