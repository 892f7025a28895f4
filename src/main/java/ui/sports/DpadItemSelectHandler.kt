/*
 * Key handler that acts only on fresh key-down events. D-pad left and right move focus and return
 * whether the move succeeded. D-pad center and enter call onSelect with the stored item and
 * consume the event. Every other key returns false so other handlers can take it.
 */
package ui.sports

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class DpadItemSelectHandler(
    val onSelect: (String) -> Unit,
    val item: String,
    val focusManager: FocusManager
) : (KeyEvent) -> Boolean {

    override fun invoke(ev: KeyEvent): Boolean {
        // Key-up and auto-repeat events are declined, so holding a key fires onSelect only once.
        if (ev.type != KeyEventType.KeyDown || ev.nativeKeyEvent.repeatCount > 0) {
            return false
        }
        // 21/22: D-pad left/right, 23: D-pad center, 66: enter
        val keyCode = ev.nativeKeyEvent.keyCode
        when (keyCode) {
            21 -> return focusManager.moveFocus(FocusDirection.Left)
            22 -> return focusManager.moveFocus(FocusDirection.Right)
            23 -> {}
            else -> if (keyCode != 66) {
                return false
            }
        }
        onSelect(item)
        return true
    }
}
