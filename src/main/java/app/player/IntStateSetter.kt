/*
 * Writes into a shared MutableIntState. For caseId 3 it reacts to focus changes; otherwise it
 * stores the Int it receives.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusState

internal class IntStateSetter(
	private val state: MutableIntState,
	private val caseId: Int,
) : (Any?) -> Any? {
        override fun invoke(p1: Any?): Any? {
            when (caseId) {
                3 -> {
                    val focus = p1 as FocusState
                    if (focus.hasFocus) {
                        // Gaining focus moves a negative index to 0 but keeps an existing choice,
                        // and losing focus resets it to -1.
                        if (state.intValue < 0) state.intValue = 0
                    } else {
                        state.intValue = -1
                    }
                }
                else -> { state.intValue = p1 as Int }
            }
            return Unit
        }


}
