/*
 * Maps key-down events onto a two-choice selection held in selectedIndex. Left and right switch
 * the selection, and Enter-type keys run onDismiss at index 0 or onConfirm at any other value. The
 * handler returns true only for events it consumed.
 */
package app.backtotop

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class TooltipKeyHandler(val onDismiss: () -> Unit, val onConfirm: () -> Unit, val selectedIndex: MutableIntState) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up and other event types are passed on, so each press acts once.
        if (event.type != KeyEventType.KeyDown) {
            return false
        }
        when (event.key) {

            Key.Back                                                -> onDismiss()

            // A value of 0 becomes 1, and any other value becomes 0.
            Key.DirectionLeft, Key.DirectionRight                   -> selectedIndex.intValue = if (selectedIndex.intValue == 0) 1 else 0

            Key.Enter, Key.NumPadEnter, Key.DirectionCenter         -> if (selectedIndex.intValue == 0) onDismiss() else onConfirm()

            // Vertical keys are left unconsumed for the caller.
            Key.DirectionUp, Key.DirectionDown                      -> return false

            else                                                    -> return false
        }
        return true
    }
}
