/*
 * Builds the continue-watching row from saved stream URLs, looking channels up in the database in
 * batches of 500 URLs. The result replaces only the continueWatching field of the view model's
 * state.
 */
package app.home

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.home.HomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Takes every preference whose key starts with "url_"; non-String values are skipped, and no
 * matches returns an empty list.
 */
internal suspend fun collectChannelsFromPrefs(viewModel: HomeViewModel): List<Channel> {
    val urls = viewModel.prefs.all.entries
        .filter { it.key.startsWith("url_") }
        .mapNotNull { it.value as? String }
    if (urls.isEmpty()) return emptyList()
    // Look up channels batch by batch, keeping one channel per stream URL
    return urls.chunked(500)
        .flatMap { batch -> viewModel.db.channelDao().getChannelsByUrls(batch) }
        .distinctBy { it.streamUrl }
}

internal suspend fun loadContinueWatchingChannels(viewModel: HomeViewModel) {
    val urls = withContext(Dispatchers.IO) { viewModel.prefs.continueWatchingUrls }
    val channels = if (urls.isEmpty()) emptyList() else urls.chunked(500)
        .flatMap { batch -> viewModel.db.channelDao().getChannelsByUrls(batch) }
        .distinctBy { it.streamUrl }
    // Channels follow the order of continueWatchingUrls, and URLs without a channel are dropped.
    // Prefs-derived channels come after them. distinctBy keeps the first copy, so a duplicate
    // stays at its ordered position.
    val merged = withContext(Dispatchers.IO) {
        val fromPrefs = collectChannelsFromPrefs(viewModel)
        val fromSeenOrder = channels.associateBy { it.streamUrl }
        (urls.mapNotNull { fromSeenOrder[it] } + fromPrefs).distinctBy { it.streamUrl }
    }
    viewModel._state.update { it.copy(continueWatching = merged) }
}
