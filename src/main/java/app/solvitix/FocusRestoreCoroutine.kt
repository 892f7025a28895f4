/*
 * Picks a focus target only when label, scope and suppressed are all false. The selectedTab
 * ordinal chooses the path: 0 waits 300 ms and then chooses between pending and a tab requester,
 * while 1 and 2 focus at once. Exceptions from requestFocus are swallowed, and refocusPending is
 * cleared whenever it forces the tab requester.
 */
package app.solvitix

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Restores focus when the shell settles: either to a fixed requester or, after a
// short delay, to the requester of the current tab.
internal class FocusRestoreCoroutine(
    private val label: Boolean,
    private val scope: Boolean,
    private val suppressed: Boolean,
    private val pending: FocusRequester,
    private val locked: FocusRequester,
    private val defaultRequester: FocusRequester,
    private val homeRequester: FocusRequester,
    private val liveRequester: FocusRequester,
    private val moviesRequester: FocusRequester,
    private val seriesRequester: FocusRequester,
    private val settingsRequester: FocusRequester,
    private val selectedTab: MutableState<ContentState>,
    private val fifthTabRequester: FocusRequester,
    private val currentTab: MutableState<ContentTab>,
    private val navState: MutableState<Boolean>,
    private val refocusPending: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // Tab requesters are picked by the tab's ordinal
        fun findTabRequester(): FocusRequester = when (currentTab.value.ordinal) {
                // Ordinals follow ContentTab's declaration order, so reordering or adding
                // constants changes or breaks this mapping; ordinal 0 goes to locked.
                0 -> locked
                1 -> defaultRequester
                2 -> homeRequester
                3 -> liveRequester
                4 -> moviesRequester
                5 -> seriesRequester
                6 -> settingsRequester
                else -> throw NoWhenBranchMatchedException()
            }
        if (label || scope || suppressed) return
        when (selectedTab.value.ordinal) {
            // Only this path reaches the requester choice below.
            0 -> delay(300L)
            1 -> {
                runCatching { fifthTabRequester.requestFocus() }
                return
            }
            2 -> {
                runCatching { pending.requestFocus() }
                return
            }
            else -> throw NoWhenBranchMatchedException()
        }
        var requester = pending
        // && binds before ||, so any of three things switches to the tab requester: a tab outside
        // both groupedTabs and LIVE, an undismissed navState, or a set refocusPending. For
        // example, a LIVE tab with a dismissed navState and a false flag keeps pending.
        if (currentTab.value !in groupedTabs && currentTab.value != ContentTab.LIVE ||
            !readDismissed(navState) || refocusPending.value
        ) {
            refocusPending.value = false
            requester = findTabRequester()
        }
        runCatching { requester.requestFocus() }
    }
}
