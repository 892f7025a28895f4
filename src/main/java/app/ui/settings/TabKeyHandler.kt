/*
 * Handles keys for a two-row form when no field is being edited. Up and Down move cursorIndex
 * between row 0 and row 1, Left and Right on row 1 set sideToggle to 0 or 1, and Enter either
 * focuses the field on row 0 or acts on the chosen side of row 1. While a field is focused, every
 * event is left unconsumed.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
internal class TabKeyHandler(
    private val onBack: Function0<Any?>,
    private val allowSubmit: Boolean,
    private val onSubmit: (String) -> Unit,
    private val focusIndex: MutableIntState,
    private val cursorIndex: MutableIntState,
    private val sideToggle: MutableIntState,
    private val nameState: MutableState<String>
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        // This handler never clears focusIndex, so once it is set to 0 even Back passes through
        // here unconsumed.
        if (focusIndex.intValue >= 0) return false
        if (event.type != KeyEventType.KeyDown) return true
        when (event.key) {
            Key.DirectionUp -> cursorIndex.intValue = (cursorIndex.intValue - 1).coerceAtLeast(0)
            // Row 1 is the last row, so Down stops there.
            Key.DirectionDown -> cursorIndex.intValue = (cursorIndex.intValue + 1).coerceAtMost(1)
            Key.DirectionLeft -> {
                if (cursorIndex.intValue == 1) {
                    sideToggle.intValue = 0
                }
            }

            Key.DirectionRight -> {
                if (cursorIndex.intValue == 1) {
                    sideToggle.intValue = 1
                }
            }

            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                when {
                    cursorIndex.intValue == 0 -> {
                        focusIndex.intValue = 0
                    }
                    cursorIndex.intValue == 1 -> {
                        // Side 0 calls onBack. Side 1 submits the trimmed name only when
                        // allowSubmit is true; otherwise Enter does nothing.
                        if (sideToggle.intValue == 0) {
                            onBack()
                        } else if (allowSubmit) {
                            onSubmit(nameState.value.trim())
                        }
                    }
                }
            }

            Key.Back -> {
                onBack()
            }
        }
        // Every key-down is consumed, including keys with no branch above.
        return true
    }
}
