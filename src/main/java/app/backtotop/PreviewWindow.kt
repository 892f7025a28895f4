/*
 * Plays one channel in its own player inside a PlayerView that has no controls. The player is
 * built per stream URL with a timed HTTP source and a factory chosen by the stream format. It
 * starts as soon as it is prepared and is released when the view leaves composition.
 */
package app.backtotop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import com.almenix.tv.data.models.Channel

/**
 * A small window playing [channel] in its own player, with the source factory the "stream_format"
 * setting names; it closes through [onDismiss] when the stream fails.
 */
@Composable
fun PreviewWindow(channel: Channel, streamFormat: String, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed only on the stream URL: a new URL builds a new player, while a changed streamFormat
    // alone keeps the old player and its factory.
    val player = remember(channel.streamUrl) {
        // Connecting may take up to 8 s and each read up to 10 s, and redirects between http and
        // https are followed.
        val http = DefaultHttpDataSource.Factory().setUserAgent("VLC/3.0.18 LibVLC/3.0.18")
            .setConnectTimeoutMs(8000).setReadTimeoutMs(10000).setAllowCrossProtocolRedirects(true)
        // "hls" forces HLS, "ts" reads the stream as a progressive file, and any other value lets
        // the default factory choose by the URI.
        val factory = when (streamFormat) {
            "hls" -> HlsMediaSource.Factory(http)
            "ts" -> ProgressiveMediaSource.Factory(http)
            else -> DefaultMediaSourceFactory(DefaultDataSource.Factory(context, http))
        }
        ExoPlayer.Builder(context).setMediaSourceFactory(factory).build().apply {
            setMediaItem(MediaItem.fromUri(channel.streamUrl))
            prepare()
            playWhenReady = true
        }
    }
    // Keyed on the player, so when a new URL replaces it, the old player loses its listener and is
    // released before the new one is watched.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) = onDismiss()
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener); player.release() }
    }
    AndroidView({ PlayerView(it).apply { this.player = player; useController = false } }, modifier)
}
