/*
 * Suspend helpers that each run one background job on the object passed in. They load series and
 * movie channels into grouped view-model state, refresh playlists, push the active profile, count
 * down a timer, relay snapshot changes to a collector and scroll a list to its top. A looping
 * ticker raises reminder notifications for favourite programmes and prunes old ones. The helpers
 * share no state with each other.
 */
package app.tasks

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow
import app.epg.PlaylistRefresher
import app.epg.UserListStore
import app.painter.GroupCheckRowScopeUpdate
import app.painter.UpdateCollector
import app.tvguide.EpgFavoriteToggler
import com.almenix.tv.ui.auth.LoginViewModel
import com.almenix.tv.ui.movies.MoviesViewModel
import com.almenix.tv.ui.series.SeriesViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update

object BackgroundTasks {
    private suspend fun loadSeries(viewModel: SeriesViewModel) {
        val db = viewModel.db
        val list = db.channelDao().getChannelsByType("series", 5000)
        // When any row has a stableId, rows sharing it (or sharing the name, where it is null)
        // collapse to their first row before grouping. For example, two "s1" rows in "Drama"
        // become one entry.
        val grouped = if (list.any { it.stableId != null }) {
            list.groupBy { it.stableId ?: it.name }.values.map { it.first() }.groupBy { it.groupName ?: "Series" }.toSortedMap()
        } else {
            list.groupBy { it.groupName ?: "Series" }.toSortedMap()
        }
        // The copy keeps every other field of the current state.
        viewModel._state.update { it.copy(isLoading = false, grouped = grouped) }
    }

    private suspend fun loadMovies(viewModel: MoviesViewModel) {
        val db = viewModel.db
        val list = db.channelDao().getChannelsByType("vod", 5000)
        // Rows with a null groupName fall under "Movies", and toSortedMap orders the groups by
        // key.
        val grouped = list.groupBy { it.groupName ?: "Movies" }.toSortedMap()
        viewModel._state.update { it.copy(isLoading = false, grouped = grouped) }
    }

    private suspend fun refreshPlaylists(refresher: PlaylistRefresher) {
        refresher.runAutoRefresh()
    }

    private suspend fun pushProfiles(store: UserListStore) {
        kotlinx.coroutines.delay(3000)
        // An Exception from the push ends the function without reaching the caller.
        try { store.profileSync.pushActiveProfile() } catch (e: Exception) {}
    }

    private suspend fun countdown(state: MutableIntState) {
        // Decrements once per second, so the value reaches 0 after about ten minutes.
        state.intValue = 600
        while (state.intValue > 0) {
            kotlinx.coroutines.delay(1000)
            val tmp = state.intValue
            state.intValue = tmp.minus(1)
        }
    }

    private suspend fun collectMapped(scopeUpdate: GroupCheckRowScopeUpdate) {
        // mapLatest cancels an unfinished mapSnapshot when a newer value arrives.
        snapshotFlow { scopeUpdate.snapshotValue() }.mapLatest { scopeUpdate.mapSnapshot(it) }.collect(UpdateCollector(scopeUpdate))
    }

    private suspend fun scrollToTop(list: LazyListState) {
        list.scrollToItem(0)
    }

    private suspend fun runTicker(toggler: EpgFavoriteToggler) {
        delay(30_000)
        while (true) {
            val notified = toggler.notifiedKeys
            val favs = toggler.favoriteKeys
            val now = System.currentTimeMillis()
            val stale = mutableSetOf<String>()
            for (key in favs.value) {
                // A key with other than three parts is stale. An unparseable start time is skipped
                // but kept.
                val p = key.split("|||")
                if (p.size != 3) { stale.add(key); continue }
                val (channel, program) = p[0] to p[1]
                val startMs = p[2].toLongOrNull() ?: continue
                val d = startMs - now
                // d is the milliseconds until start, so d = 300_000 hits the 5-minute window.
                // notified.add returns false for repeats, so each offset fires once per key.
                when {
                    d < -120_000 -> stale.add(key)                      // >2min past — drop
                    d in -30_000..30_000 -> if (notified.add("$key@0")) toggler.showNotification("Now Playing: $program on $channel")
                    d in 240_000..360_000 -> if (notified.add("$key@5")) toggler.showNotification("Starting in 5 min: $program on $channel")
                    d in 540_000..660_000 -> if (notified.add("$key@10")) toggler.showNotification("Starting in 10 min: $program on $channel")
                }
            }
            if (stale.isNotEmpty()) {
                favs.value = favs.value - stale
                // Clears every "@0", "@5" and "@10" marker of each dropped key.
                stale.forEach { s -> notified.removeAll { it.startsWith(s) } }
            }
            toggler.refresh()
            delay(30_000)
        }
    }

}
