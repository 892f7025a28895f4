package ui.sports

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.home.ContinueWatchingEntry

/**
 * Writes into [state]: most kinds track a [FocusState], the others store
 * the received value directly. [kind] selects which branch to run.
 */
class FocusStateHandler(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    /**
     * Kinds 1, 16, 19, 20 and 21 store the value; every other kind expects a FocusState, and a
     * mismatched value throws ClassCastException.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            1 -> {
                // Selecting the current value again clears it.
                val s = value as String
                // A null current value never equals a non-null string, so the first selection
                // always stores it.
                state.value = if (state.value as String? == s) null else s
            }
            16 -> state.value = value as ContinueWatchingEntry
            19 -> state.value = value as Boolean
            20 -> state.value = value as String
            21 -> state.value = value as String
            else -> state.value = (value as FocusState).isFocused
        }
    }
}
