/*
 * Holds suspend helpers for live TV playback. One loops forever to flag when a live stream has
 * drifted behind the live edge. The other two count live channels in the database, either among
 * given URLs or within a group, for one provider or across all providers.
 */
package app.tvguide

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.ui.livetv.TvGuideViewModel
import kotlinx.coroutines.delay

// Polls every 500 ms whether a live stream lags more than 12 s behind the live edge.
internal suspend fun trackLiveSeek(
    player: ExoPlayer,
    enabled: MutableState<Boolean>,
    seeking: MutableState<Boolean>,
    allProviders: Boolean,
) {
    // When disabled, the flag is cleared once and the function returns without polling.
    if (!enabled.value) {
        seeking.value = false
        return
    }
    // Runs until the calling coroutine is cancelled, and delay is where cancellation takes effect.
    while (true) {
        delay(500L)
        // With allProviders set, the flag always stays false. For example, a live offset of 15000
        // ms sets it, while 12000 ms does not.
        seeking.value = !allProviders &&
            player.isCurrentMediaItemLive &&
            player.currentLiveOffset > 12_000L
    }
}

/**
 * Rows are counted by distinct streamUrl, so two matching rows that share a stream URL count once.
 */
internal suspend fun countLiveChannels(
    viewModel: TvGuideViewModel,
    urls: Set<String>,
    providerKey: String,
    allProviders: Boolean,
): Int =
    viewModel.db.channelDao().getChannelsByUrls(urls.toList())
        .filter { it.type == "live" }
        .filter { allProviders || it.providerKey == providerKey }
        .distinctBy { it.streamUrl }
        .size

internal suspend fun countGroupChannels(
    viewModel: TvGuideViewModel,
    group: String,
    providerKey: String,
    allProviders: Boolean,
): Int =
    viewModel.db.channelDao()
        .let { dao ->
            if (allProviders) {
                dao.getChannelsForGroupAll("live", group)
            } else {
                dao.getChannelsForGroup(providerKey, "live", group)
            }
        }
        .size
