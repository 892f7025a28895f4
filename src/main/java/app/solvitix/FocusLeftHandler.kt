/*
 * Redirects a left focus move out of a panel into navigation or exit handling. With handlerId 0
 * the instance acts as a focus-properties block and installs a copy of itself with id 1 as the
 * exit callback. That copy reads the tab, lock, visibility and exit states on each move to pick a
 * target. The captured flags isVisible and isLocked are fixed when the handler is built, while the
 * state holders are read live.
 */
package app.solvitix

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FocusLeftHandler(
    private val isVisible: Boolean,
    private val scope: CoroutineScope,
    private val isLocked: Boolean,
    private val groupTypeState: MutableState<ContentTab>,
    private val exitState: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
    private val navigationState: MutableState<ScreenState>,
    private val handlerId: Int
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (handlerId) {
            0 -> {
                val focus = p1 as FocusProperties
                // The copy carries every captured value, so only the id differs between the
                // properties handler and the exit callback.
                focus.exit = FocusLeftHandler(isVisible, scope, isLocked, groupTypeState, exitState, focusRequester, navigationState, 1)
                    as (FocusDirection) -> FocusRequester
                return Unit
            }
            else -> {
                // A null direction, like any direction other than Left, skips the branch and
                // returns Default.
                val direction = p1 as FocusDirection?
                return if (direction == FocusDirection.Left && !isVisible) {
                    // Tabs outside groupedTabs, other than LIVE, have no group list, so focus goes
                    // back to navigation, and only when the screen is not locked.
                    if (groupTypeState.value !in groupedTabs && groupTypeState.value != ContentTab.LIVE) {
                        if (!isLocked) {
                            navigationState.value = ScreenState.NAV
                        }
                    } else {
                        // exitState is written only when readDismissed reports false, so an
                        // already dismissed state is not set again.
                        if (!readDismissed(exitState)) {
                            exitState.value = true
                        }
                        scope.launch(block = FocusRequestRetry(focusRequester, null, 6))
                    }
                    // Cancel blocks the default left move in both handled cases, including the
                    // locked case where no state changes.
                    FocusRequester.Cancel
                } else {
                    FocusRequester.Default
                }
            }
        }
    }
}
