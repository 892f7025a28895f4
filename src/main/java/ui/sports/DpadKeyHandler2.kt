/*
 * Handles only first key-down presses and ignores repeats and key-ups. Left asks the focus manager
 * to move focus, right is consumed without any effect, and center or enter calls onEnter.
 */
package ui.sports

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class DpadKeyHandler2(
    private val onEnter: () -> Unit,
    private val focusManager: FocusManager
) : Function1<KeyEvent, Boolean> {

  override fun invoke(keyEvent: KeyEvent): Boolean {
    val nativeKeyEvent = keyEvent.nativeKeyEvent
    if (keyEvent.type != KeyEventType.KeyDown || nativeKeyEvent.repeatCount > 0) return false
    return when (nativeKeyEvent.keyCode) {
        // Consumed only when moveFocus reports that focus actually moved. Otherwise the event
        // passes on.
        21 -> focusManager.moveFocus(FocusDirection.Left)
        // DPAD_RIGHT is consumed without moving focus
        22 -> true
        23, 66 -> {
            onEnter.invoke()
            true
        }
        else -> false
    }
  }
}
