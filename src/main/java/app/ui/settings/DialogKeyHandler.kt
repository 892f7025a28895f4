/*
 * Key listener for a two-button dialog, where index 0 is the back button and 1 is confirm. Left
 * and Right pick a button, Enter or centre runs the chosen button only while the dialog is
 * visible, and Back calls onBack directly.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class DialogKeyHandler(
    val onBack: () -> Unit,
    val onConfirm: () -> Unit,
    val selectedButton: MutableIntState,
    val visibleState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Returning true for key-up and for unhandled keys as well keeps every key event from
        // reaching handlers behind the dialog.
        if (event.type != KeyEventType.KeyDown) return true
        when (event.key) {
            Key.DirectionLeft -> selectedButton.intValue = 0
            Key.DirectionRight -> selectedButton.intValue = 1
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                if (visibleState.value) {
                    if (selectedButton.intValue == 0) {
                        onBack()
                    } else {
                        onConfirm()
                    }
                }
            }
            Key.Back -> onBack()
        }
        return true
    }
}
