/*
 * Runs one piece of the home screen's background work, picked by the branch number, and reads and
 * updates the view model's shared state. Branches 0 and 1 collect flows and push new rows into
 * that state. Branches 2 and 3 each do one delayed action. Branches 4 to 6 each run one database
 * query, and any number above 6 behaves like 6.
 */
package app.home

import com.almenix.tv.ui.home.HomeViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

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
            // collectLatest cancels an unfinished block when a new map arrives. An empty EPG map,
            // or no cached live sample, leaves the current liveNow row as it is.
            0 -> viewModel.epgLoader.epgData.collectLatest { map ->
                if (map.isEmpty() || viewModel.cachedLiveSample.isEmpty()) return@collectLatest
                val liveNow = viewModel.buildLiveNowWithEpg(viewModel.cachedLiveSample, map)
                // An empty result keeps the old row instead of blanking it.
                if (liveNow.isNotEmpty()) viewModel._state.update { it.copy(liveNow = liveNow) }
            }
            // combine emits whenever either URL set changes, so both rows are rebuilt together
            // each time.
            1 -> combine(
                viewModel.userLists.favoriteUrls,
                viewModel.userLists.watchLaterUrls,
                ::Pair
            ).collectLatest { (fav, later) ->
                val dao = viewModel.db.channelDao()
                // An empty set skips the query. distinctBy keeps the first channel for each stream
                // URL, so two rows that share one URL show once.
                val favorites = if (fav.isEmpty()) emptyList() else dao.getChannelsByUrls(fav.toList()).distinctBy { it.streamUrl }
                val watchLater = if (later.isEmpty()) emptyList() else dao.getChannelsByUrls(later.toList()).distinctBy { it.streamUrl }
                viewModel._state.update { it.copy(favorites = favorites, watchLater = watchLater) }
                // A new emission during this wait cancels the block, so TMDB enrichment runs only
                // once both sets have stayed unchanged for 5 s.
                delay(5_000)
                viewModel.enrichWithTmdb(favorites + watchLater)
            }
            2 -> {
                delay(3000)
                // A thrown Exception from the push does not reach the caller.
                try {
                    viewModel.profileSync.pushActiveProfile()
                } catch (e: Exception) {
                    // A failed profile sync is ignored.
                }
            }
            3 -> { delay(250); viewModel.refreshCwOnly() }
            4 -> return viewModel.db.playlistDao().getActiveKey()
            // Live channels are capped at 800 and VOD channels at 200.
            5 -> return viewModel.db.channelDao().getChannelsByType("live", 800)
            else -> return viewModel.db.channelDao().getChannelsByType("vod", 200)
        }
        return Unit
    }
}
