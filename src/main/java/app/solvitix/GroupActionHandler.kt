/*
 * Routes a group name to the view model for select, pin or unpin, according to actionId and the
 * current tab. p1 must be a String, or the cast fails.
 */
package app.solvitix

import androidx.compose.runtime.MutableState
import com.almenix.tv.ui.shell.ShellViewModel

class GroupActionHandler(
    private val viewModel: ShellViewModel,
    private val groupTypeState: MutableState<ContentTab>,
    private val actionId: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val name = p1 as String
        when (actionId) {
            // Tabs other than LIVE, MOVIES and SERIES ignore the selection.
            0 -> when (groupTypeState.value) {
                ContentTab.LIVE -> viewModel.selectLiveGroup(name)
                ContentTab.MOVIES -> viewModel.selectMoviesGroup(name)
                ContentTab.SERIES -> viewModel.selectSeriesGroup(name)
                else -> {}
            }
            // Pinning and unpinning pass the current tab, so the same name can be treated
            // separately per tab.
            1 -> viewModel.pinGroup(name, groupTypeState.value)
            else -> viewModel.unpinGroup(name, groupTypeState.value)
        }
    }
}
