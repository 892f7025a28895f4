/*
 * Loads a channel into the ExoPlayer, starts playback, then restores the viewer's position. invoke
 * must run in a coroutine: it clears errors and the old media, resolves portal channels on the IO
 * dispatcher, picks a media source by URL scheme, prepares and plays, updates view-model state and
 * finally seeks.
 */
package app.player

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlayerSourceLoader(
    private val viewModel: PlayerViewModel,
    private val exoPlayer: ExoPlayer,
    private val channel: Channel,
    private val context: Context,
    private val httpFactory: DefaultHttpDataSource.Factory,
    private val startPosition: Long?
) {
    suspend fun invoke() {
        viewModel.cancelPendingError()
        viewModel.clearError()
        exoPlayer.clearMediaItems()
        val portalUrl: String? = if (channel.provider != "portal") null
            else withContext(Dispatchers.IO) {
                viewModel.resolvePortalUrl(channel)
            }
        // Resolved portal URL, otherwise the channel's own stream URL
        val effectiveUrl = portalUrl ?: channel.streamUrl
        
        when {
            effectiveUrl.startsWith("file://") -> {
                // Local file: played as MPEG-TS through a progressive source
                val dataSourceFactory = DefaultDataSource.Factory(context, httpFactory)
                val mediaItem = MediaItem.Builder()
                    .setUri(effectiveUrl)
                    .setMimeType("video/mp2t")
                    .build()
                val hlsSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)
                exoPlayer.setMediaSource(hlsSource)
            }
            else -> {
                // Other URLs go through setMediaItem, leaving the player's default source
                // selection to handle them.
                exoPlayer.setMediaItem(MediaItem.fromUri(effectiveUrl))
            }
        }
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
        viewModel.showControls()
        // The last-played URL stored is always the channel's own stream URL, not the resolved
        // portal URL.
        viewModel.setLastPlayedUrl(channel.streamUrl)
        viewModel.cacheCatchupCreds()
        viewModel.dismissResume()
        // Positive start position if given, otherwise resume from saved position (non-live only)
        val seekTo = startPosition?.takeIf { it > 0 }
            ?: if (channel.type != "live") {
                // Saved positions count only beyond 30000 ms: with no start position on a non-live
                // channel, a saved 45000 seeks to 45 s while 20000 starts from the beginning; live
                // channels never seek unless given a start position.
                viewModel.getSavedPosition(channel).takeIf { it > 30000 }
            } else null
        seekTo?.let { exoPlayer.seekTo(it) }
        // A resumed movie or episode offers to start over.
        if (startPosition == null || startPosition <= 0) viewModel.checkResume(channel)
    }
}
