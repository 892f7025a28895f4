/*
 * Moves focus from item index to the following one and records the new index.
 */
package app.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

class MoveFocusNextAction(
    private val index: Int,
    private val list: List<*>,
    private val rowScope: RowScope,
    private val focusIndexState: MutableIntState,
    private val focusRequesters: List<FocusRequester>
) : () -> Unit {
    override fun invoke() {
        val next = index + 1
        // At the last index nothing happens; for example, with 3 items, index 2 gives next 3 >
        // lastIndex 2.
        if (next <= list.lastIndex) {
            focusIndexState.intValue = next
            // Any failure inside the block is swallowed, including an index missing from
            // focusRequesters.
            runCatching { focusRequesters[next].requestFocus() }
        }
    }
}
