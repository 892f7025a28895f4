package app.tvguide

import app.epg.EpgRepository
import com.almenix.tv.ui.livetv.TvGuideViewModel
import kotlinx.coroutines.flow.update

// ‚ÑπÔ∏è Applies the given category counts and loads channels for the resulting group.
    internal suspend fun loadGuideCounts(
        viewModel: TvGuideViewModel,
        counts: List<*>?,
        combined: Boolean,
        providerKey: String?,
        cacheKey: String,
        channelId: String?
    ) {

        // üßÆ Apply counts flow.
        val selectedGroup = viewModel.applyCountsAndUpdateState(counts, combined, providerKey, cacheKey, false)
        // üì° Load channels when data is ready.
        if (selectedGroup != null) {
            viewModel.loadChannels(providerKey, selectedGroup, channelId)
        }
    }

// ‚ÑπÔ∏è Load groups + EPG and persist results.
internal suspend fun loadGuideGroups(
    viewModel: TvGuideViewModel,
    combined: Boolean,
    providerKey: String?,
    cacheKey: String,
    previousCounts: List<*>?,
    channelId: String?
): Unit {
    // Any failure in the load stops loading and clears lastInitKey, so the same key can start a
    // load again.
    try {
        val counts = if (combined) {
            viewModel.db.channelDao().getGroupCountsAll(listOf("live"))
        } else {
            viewModel.db.channelDao().getGroupCounts(providerKey ?: "", listOf("live"))
        }
        // The fresh counts are cached before being compared, so the cache tracks the database even
        // when the screen state is left alone.
        viewModel.saveGroupsCache(cacheKey, "live", counts)
        // Counts are compared as sets after a size check. The same entries in another order count
        // as unchanged, so the screen does not redraw.
        val sameCounts =
            previousCounts != null &&
                    previousCounts.size == counts.size &&
                    previousCounts.toSet() == counts.toSet()
        // üõë Stop if nothing changed.
        if (sameCounts) {
            // ‚úÖ Skip counts update.
        } else {
            // üßÆ Apply counts flow.
            val selectedGroup = viewModel.applyCountsAndUpdateState(counts, combined, providerKey, cacheKey, previousCounts != null)
            // üì° Load channels when data is ready.
            if (previousCounts == null && selectedGroup != null) {
                viewModel.loadChannels(providerKey, selectedGroup, channelId)
            }
        }
        // üîê Cache catchup credentials for the selected playlist.
        val playlists = viewModel.db.playlistDao().getAll()
        // This is null when no playlist matches the provider, and in combined mode that is always
        // so when providerKey is null.
        val selectedPlaylist = playlists.firstOrNull { it.providerKey == providerKey }
        viewModel.cacheCatchupCreds(selectedPlaylist)
        // Combined mode gives the loader the EPG URLs of all playlists, dropping blank ones.
        // Otherwise it refreshes only the selected playlist's EPG without forcing it.
        if (combined) {
            val urls = playlists.mapNotNull { viewModel.buildEpgUrl(it) }.filter { it.isNotBlank() }
            // üßæ Hand all EPG URLs to the loader.
            if (urls.isNotEmpty()) {
                viewModel.epgLoader.updateChannelList(ArrayList(urls))
            }
        } else {
            val epgUrl = viewModel.buildEpgUrl(selectedPlaylist)
            if (!epgUrl.isNullOrBlank()) {
                viewModel.epgLoader.load(epgUrl, force = false)
            }
        }
    } catch (e: Exception) {
        // The loading flag is turned off so the UI does not stay in its loading state after a
        // failure.
        viewModel._state.update { it.copy(isLoading = false) }
        // üîì Release load guard.
        viewModel.lastInitKey = null
    }
}
