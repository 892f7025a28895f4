/*
 * Focuses one list item: stores its index in the shared focused-index state unless skipReset is
 * set, then requests focus.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

internal class FocusRequestAction2(private val skipReset: Boolean, private val index: Int, private val listScope: LazyListScope, private val focusedIndex: MutableIntState, private val requester: FocusRequester) :
    Function0<Any?> {
    override fun invoke() {
        if (!skipReset) focusedIndex.intValue = index
        // Any throw from requestFocus is swallowed.
        try { requester.requestFocus() } catch (_: Throwable) {}
    }
}
