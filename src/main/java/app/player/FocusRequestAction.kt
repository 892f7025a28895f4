package app.player

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class FocusRequestAction(
	private val shouldRequest: Boolean,
	private val requester: FocusRequester,
	private val caseId: Int,
) : suspend (CoroutineScope) -> Unit {

        /**
         * With shouldRequest false this does nothing, letting callers decide when focus is taken.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            if (shouldRequest) {
                // Focus requests may fail while the node is not attached yet
                runCatching { requester.requestFocus() }
            }
        }


}
