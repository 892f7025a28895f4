/*
 * Key listener that hides a view on Back: a Back key-down sets the shared visibility flag to false
 * and consumes the event, while every other event returns false and passes on.
 */
package app.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackDismissKeyHandler(
    val visibleState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        val handled = event.type == KeyEventType.KeyDown && event.key == Key.Back
        if (handled) {
            visibleState.value = false
        }
        return handled
    }
}
