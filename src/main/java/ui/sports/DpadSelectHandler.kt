/*
 * Key handler for fresh key-down events. Left and right return the result of moving focus, center
 * and enter run the no-argument onSelect and return true, and any other key returns false.
 */
package ui.sports

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class DpadSelectHandler(
    val onSelect: () -> Unit,
    val focusManager: FocusManager
) : (KeyEvent) -> Boolean {

    override fun invoke(ev: KeyEvent): Boolean {
        // Rejecting repeats with repeatCount above 0 keeps a held key from calling onSelect again
        // and again.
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
        onSelect()
        return true
    }
}
