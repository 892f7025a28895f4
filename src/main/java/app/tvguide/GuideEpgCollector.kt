/*
 * Subscribes to one guide data stream picked by caseIndex and feeds each emission to a handler
 * built with the view model; collectLatest cancels a still-running handler when a newer value
 * arrives, and any other caseIndex does a one-off custom group refresh instead.
 */
package app.tvguide

import app.player.CoroutineActions
import app.player.TvBackgroundTask
import backhandler.SettingsCollector
import com.almenix.tv.ui.livetv.TvGuideViewModel
import kotlinx.coroutines.flow.collectLatest

class GuideEpgCollector(
    private val viewModel: TvGuideViewModel,
    private val caseIndex: Int,
) {
    suspend fun run() {
        when (caseIndex) {
            0 -> viewModel.epgLoader.state.collectLatest(d3.w(viewModel, null, 11))
            1 -> viewModel.epgLoader.status.collectLatest(SettingsCollector(viewModel, null, 3))
            2 -> viewModel.epgLoader.progress.collectLatest(CoroutineActions(viewModel, null, 18))
            3 -> viewModel.userLists.lists.collectLatest(TvBackgroundTask(viewModel, null))
            else -> viewModel.refreshCustomGroupsInState()
        }
    }
}
