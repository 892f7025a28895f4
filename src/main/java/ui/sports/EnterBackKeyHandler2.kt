/*
 * Maps key-down presses to two callbacks and consumes them: enter, numpad enter or center call
 * onEnter, and back or left call onBack.
 */
package ui.sports

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class EnterBackKeyHandler2(
    private val onEnter: () -> Unit,
    private val onBack: () -> Unit
) : Function1<KeyEvent, Boolean> {

  override fun invoke(keyEvent: KeyEvent): Boolean {
    // Repeats are not filtered out, so holding a key calls its callback again on every repeat.
    if (keyEvent.type != KeyEventType.KeyDown) return false
    return when (keyEvent.key) {
        Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
            onEnter.invoke()
            true
        }
        Key.Back, Key.DirectionLeft -> {
            onBack.invoke()
            true
        }
        else -> false
    }
  }
}
