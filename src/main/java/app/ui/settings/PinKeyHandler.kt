/*
 * Drives D-pad control of a PIN dialog with three rows: rows 0 and 1 are the two PIN fields, and
 * row 2 holds cancel at column 0 and submit at column 1. Position, focus, text and error live in
 * the shared mutable states that the drawing composable reads.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class PinKeyHandler(
    private val onCancel: () -> Unit,
    private val onPinConfirmed: (String) -> Unit,
    private val pinFocusIndex: MutableIntState,
    private val rowIndex: MutableIntState,
    private val columnIndex: MutableIntState,
    private val pinText: MutableState<String>,
    private val errorText: MutableState<String?>,
    private val confirmText: MutableState<String>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Once a field has focus (index 0 or more), events pass through unconsumed for the field
        // to use.
        if (pinFocusIndex.value >= 0) return false
        if (event.type != KeyEventType.KeyDown) return true
        when (event.key) {
            Key.DirectionUp -> rowIndex.value = (rowIndex.value - 1).coerceAtLeast(0)
            Key.DirectionDown -> rowIndex.value = (rowIndex.value + 1).coerceAtMost(2)
            Key.DirectionLeft -> if (rowIndex.value == 2) columnIndex.value = 0
            Key.DirectionRight -> if (rowIndex.value == 2) columnIndex.value = 1
            Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                // Entering a field row sets focus, so later keys skip this handler.
                if (rowIndex.value in 0..1) pinFocusIndex.value = rowIndex.value
                else if (rowIndex.value == 2) {
                    // Example: pin "12" gives the length error, and "1234" against confirm "1243"
                    // gives the mismatch error.
                    if (columnIndex.value == 0) onCancel()
                    else if (pinText.value.length < 4) errorText.value = "PIN must be 4 digits"
                    else if (pinText.value != confirmText.value) errorText.value = "PINs don\'t match"
                    else onPinConfirmed(pinText.value)
                }
            }
            Key.Back -> onCancel()
            else -> {}
        }
        return true
    }
}
