/*
 * Handles D-pad input for a two-row selection screen while stage is negative: Up and Down move
 * selectedIndex between rows 0 and 1, Left and Right pick selectedSide on row 1, Enter acts on the
 * current choice, and Back calls onConfirm.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class PinPadKeyHandler(
    private val onConfirm: () -> Unit,
    private val submitEnabled: Boolean,
    private val onSubmit: (String) -> Unit,
    private val stage: MutableIntState,
    private val selectedIndex: MutableIntState,
    private val selectedSide: MutableIntState,
    private val inputState: MutableState<Any?>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Once stage is 0 or above, every event returns false and passes through untouched.
        if (stage.intValue >= 0) return false
        // Key-up and other non-down events are consumed but cause no action.
        if (event.type != KeyEventType.KeyDown) return true
        when (event.key) {
            // selectedIndex is clamped to 0..1: Up from 0 stays 0, and Down from 1 stays 1.
            Key.DirectionUp -> { val n = selectedIndex.intValue - 1; selectedIndex.intValue = if (n >= 0) n else 0 }
            Key.DirectionDown -> { val n = selectedIndex.intValue + 1; selectedIndex.intValue = if (n <= 1) n else 1 }
            Key.DirectionLeft -> if (selectedIndex.intValue == 1) selectedSide.intValue = 0
            Key.DirectionRight -> if (selectedIndex.intValue == 1) selectedSide.intValue = 1
            // Row 0 sets stage to 0, which switches this handler off through the check above; row
            // 1 side 0 calls onConfirm, and any other side submits the trimmed input only when
            // submitEnabled is true.
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> when (selectedIndex.intValue) {
                0 -> stage.intValue = 0
                1 -> when (selectedSide.intValue) {
                    0 -> onConfirm()
                    else -> if (submitEnabled) onSubmit((inputState.value as String).trim())
                }
                else -> {}
            }
            Key.Back -> onConfirm()
            else -> {}
        }
        return true
    }
}
