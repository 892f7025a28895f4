/*
 * Runs one background job for a ShellViewModel, chosen by the integer task code given at
 * construction. Most branches wait a fixed delay and then call a collaborator reached through the
 * view model, such as premium refresh, update checks, EPG loading, or playlist and profile sync.
 * Branches 3 and 4 loop forever and only stop when delay throws on cancellation. Branches 5 and 6
 * suspend while collecting flows and pass each emission to PlaylistLoadCoroutine. The shared state
 * is the view model's _state flow, which branches 2 and 11 read and branch 11 and updateCounter
 * rewrite through update.
 */
package app.solvitix

import app.epg.EpgRepository
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

/**
 * Codes 0 to 17 each have a branch or share one, and any other value, such as a negative one,
 * falls to the else branch and runs checkForUpdate.
 */
internal class ShellBackgroundJob(@JvmField val viewModel: ShellViewModel, val task: Int) {

    suspend fun run() {
        when (this.task) {
            0 -> {
                delay(3_000L)
                viewModel.premiumManager.refreshFromRepo()
            }

            1 -> {
                delay(10_000L)
                viewModel.appUpdater.autoCheckAndCacheWorkingUrl()
            }

            2 -> {
                delay(6_000L)
                try {
                    val snapshot = viewModel._state.value
                    // When the filter is "all", EPG is loaded from every playlist at once.
                    // Otherwise it is loaded only for the active provider.
                    if (snapshot.activeFilter == "all") {
                        val list = viewModel.db.playlistDao().getAll()
                        // mapNotNull drops playlists with no URL and filter drops blank ones. For
                        // example, three playlists giving "u1", null and "" leave only "u1". If
                        // nothing is left, updateChannelList is not called.
                        val epgUrls = list.mapNotNull { playlist: Playlist ->
                            viewModel.buildEpgUrl(playlist)
                        }.filter { it.isNotBlank() }
                        if (epgUrls.isNotEmpty()) {
                            viewModel.epgLoader.updateChannelList(ArrayList(epgUrls))
                        }
                    } else {
                        // With no active key, the first stored playlist's providerKey is used. A
                        // null or blank result skips EPG loading.
                        var providerKey = viewModel.db.playlistDao().getActiveKey()
                            ?: viewModel.db.playlistDao().getAll().firstOrNull()?.providerKey
                        if (!providerKey.isNullOrBlank()) {
                            viewModel.loadEpgForProvider(providerKey)
                        }
                    }
                } catch (epgError: Exception) {
                    // Errori EPG ignorati silenziosamente
                }
            }

            3 -> {
                // The delay comes first, so the first sync runs 120 s after start. On failure,
                // continue skips updateCounter and waits again.
                do {
                    delay(120_000L)
                    try {
                        viewModel.playlistSync.sync()
                        viewModel.profileSync.pushActiveProfile()
                    } catch (syncError: Exception) {
                        // In caso di errore il contatore non avanza
                        continue
                    }
                    updateCounter()
                } while (true)
            }

            4 -> {
                // The first pull runs after 90 s. Later pulls follow 120 s after the previous pull
                // ends.
                delay(90_000L)
                do {
                    try {
                        viewModel.profileSync.pullAllProfiles()
                        viewModel.userLists.load()
                        viewModel.postPullStateResync()
                    } catch (pullError: Exception) {
                        // Ignora errori del pull
                    }
                    delay(120_000L)
                } while (true)
            }

            5 -> {
                val allPlaylistsFlow = viewModel.db.playlistDao().getAllPlaylists()
                // collectLatest cancels an unfinished PlaylistLoadCoroutine call when a newer
                // playlist list arrives.
                allPlaylistsFlow.collectLatest { playlists ->
                    PlaylistLoadCoroutine(0, viewModel)(playlists)
                    Unit
                }
            }

            6 -> {
                // combine emits a new pair whenever either list changes, but only once both have
                // emitted at least once.
                val combinedTabsFlow = combine(viewModel.userLists.favoriteUrls, viewModel.userLists.watchLaterUrls) { favTabs, openTabs ->
                    favTabs to openTabs
                }
                combinedTabsFlow.collectLatest { tabs ->
                    PlaylistLoadCoroutine(1, viewModel)(tabs)
                    Unit
                }
            }

            11 -> {
                try {
                    // A failed checkpoint is ignored, so the cache clear and reload below still
                    // run.
                    viewModel.db.writableDatabase.rawQuery("PRAGMA wal_checkpoint(PASSIVE)", null).close()
                } catch (wal: Exception) {
                    // Ignora problema WAL
                }
                viewModel._groupCache.clear()
                val providerKey = viewModel.db.playlistDao().getActiveKey()
                    ?: viewModel.db.playlistDao().getAll().firstOrNull()?.providerKey
                    ?: return
                val selectedSnapshot = viewModel._state.value.activeFilter
                // An existing filter is kept. Only an empty filter is replaced, so "" with key
                // "p1" becomes "p1".
                val selection = selectedSnapshot.ifEmpty { providerKey }
                viewModel._state.update { existing ->
                    existing.copy(activeProviderKey = providerKey, activeFilter = selection)
                }
                viewModel.loadGroupsForTab(ContentTab.LIVE, true)
                viewModel.loadGroupsForTab(ContentTab.MOVIES, true)
                viewModel.loadGroupsForTab(ContentTab.SERIES, true)
                viewModel.loadEpgForProvider(providerKey)
            }

            13 -> viewModel.resyncCustomGroupsFromPrefs()

            // These codes all run only a profile push, and any error from it is ignored.
            7, 8, 9, 10, 12, 14, 15, 16, 17 -> {
                try {
                    viewModel.profileSync.pushActiveProfile()
                } catch (pushError: Exception) {
                    // Ignora errori del push
                }
            }

            else -> viewModel.appUpdater.checkForUpdate()
        }
    }

    /**
     * Bumping syncGeneration by one lets collectors of _state notice a finished sync even when no
     * other field changed; 0 becomes 1, 1 becomes 2.
     */
    private fun updateCounter() {
        viewModel._state.update { previous ->
            previous.copy(syncGeneration = previous.syncGeneration + 1)
        }
    }
}
