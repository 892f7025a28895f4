/*
 * Stores a callback argument in one shared MutableState, using which to decide whether the
 * argument is a String to store or a FocusState whose isFocused flag is stored.
 */
package search.overlay

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class BooleanStateSetter(
    private val textState: MutableState<String>,
    private val which: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?) {
        // Variants 19..23 receive text input; all others receive focus changes.
        if (which in 19..23) {
            textState.value = p1 as String
        } else {
            @Suppress("UNCHECKED_CAST") (textState as MutableState<Any?>).value = (p1 as FocusState).isFocused
        }
    }
}
