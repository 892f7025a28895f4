package app.home

import app.player.ViewTaskJob
import app.solvitix.SetMergeCoroutine
import com.almenix.tv.ui.home.HomeViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

/**
 * Background work of the home screen; [branch] selects which step runs.
 * Branches 4 to 6 return the loaded data, the others return Unit.
 */
class HomeLoadingTask(
    private val branch: Int,
    private val viewModel: HomeViewModel,
) {
    suspend fun run(): Any? {
        when (branch) {
            // collectLatest cancels the previous collector when a new EPG update arrives, so only
            // the newest update is fully handled.
            0 -> viewModel.epgLoader.updates.collectLatest(EpgUpdateCollector(viewModel, null))
            // Favorites and watch later are combined, so the collector reruns whenever either list
            // changes; collectLatest drops any unfinished earlier run.
            1 -> combine(
                viewModel.userLists.favorites,
                viewModel.userLists.watchLater,
                SetMergeCoroutine(3, 1, null)
            ).collectLatest(ViewTaskJob(viewModel, null, 16))
            2 -> {
                // Waits 3000 ms before pushing the active profile.
                delay(3000)
                // Any Exception from the push is swallowed, so this branch always returns Unit.
                try {
                    viewModel.profileSync.pushActiveProfile()
                } catch (e: Exception) {
                    // A failed profile sync is ignored.
                }
            }
            // Waits 250 ms, then refreshes only Continue Watching.
            3 -> { delay(250); viewModel.refreshCwOnly() }
            4 -> return viewModel.db.playlistDao().getActiveKey()
            // Live channels are capped at 800 rows and VOD, in the else branch, at 200.
            5 -> return viewModel.db.channelDao().getChannelsByType("live", 800)
            else -> return viewModel.db.channelDao().getChannelsByType("vod", 200)
        }
        // Branches 0 to 3 fall through to here; 4 and above return the query result instead.
        return Unit
    }
}
