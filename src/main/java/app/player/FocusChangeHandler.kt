/*
 * Maps Compose focus changes onto a boolean state and an optional callback, with the mode choosing
 * when the callback runs: modes other than 2 run it on gaining focus.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class FocusChangeHandler(
    private val onFocusChange: (() -> Unit)?,
    private val focusedState: MutableState<Boolean>,
    private val mode: Int,
) : (FocusState) -> Unit {
    override fun invoke(focusState2: FocusState) {
        when (mode) {
            0, 1 -> {
                if (focusState2.isFocused) {
                    focusedState.value = true
                    // Modes other than 2 assert that the callback is non-null, so they need one
                    // supplied or the first focus gain throws.
                    onFocusChange!!.invoke()
                } else {
                    focusedState.value = false
                }
            }
            // Mode 2 runs the callback when focus is lost
            2 -> {
                focusedState.value = focusState2.isFocused
                if (!focusState2.isFocused) {
                    onFocusChange?.invoke()
                }
            }
            else -> focusState2.isFocused.let { isFocused ->
                focusedState.value = isFocused
                if (focusState2.isFocused) {
                    onFocusChange!!.invoke()
                }
            }
        }
    }
}
