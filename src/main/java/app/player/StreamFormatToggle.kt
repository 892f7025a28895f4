/*
 * Cycles a stored stream format and reloads the player's current item through a media source built
 * for the new format. Each call reads the Compose state, advances it, writes it back and persists
 * it under one preferences key before touching the player. The saved choice therefore holds even
 * when nothing is playing. The variant number only selects how the media source is built.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource

class StreamFormatToggle(
    private val preferences: android.content.SharedPreferences,
    private val player: ExoPlayer,
    private val formatState: MutableState<String>,
    private val variant: Int
) : () -> Unit {

    // Both variants cycle auto -> hls -> ts -> auto, store the choice and reload the current item.
    override fun invoke() {
        when (variant) {
            0 -> {
                val current = formatState.value
                // Any value other than auto or hls, ts included, maps to auto, so ts wraps back to
                // auto.
                val next = when (current) {
                    "auto" -> "hls"
                    "hls" -> "ts"
                    else -> "auto"
                }
                formatState.value = next
                preferences.edit().putString("stream_format", next).apply()
                // When there is no current item or it has no URI, the method returns here, after
                // the new format is already shown and saved.
                val uri = player.currentMediaItem?.localConfiguration?.uri?.toString() ?: return
                // Connections time out after 15 seconds and reads after 20 seconds, and redirects
                // between http and https are followed.
                val httpFactory = DefaultHttpDataSource.Factory()
                    .setUserAgent("VLC/3.0.18 LibVLC/3.0.18")
                    .setConnectTimeoutMs(15000)
                    .setReadTimeoutMs(20000)
                    .setAllowCrossProtocolRedirects(true)
                // hls forces HLS parsing, ts forces a progressive stream, and auto leaves the type
                // to the default factory.
                val mediaSource: MediaSource = when (next) {
                    "hls" -> HlsMediaSource.Factory(httpFactory).createMediaSource(MediaItem.fromUri(uri))
                    "ts" -> ProgressiveMediaSource.Factory(httpFactory).createMediaSource(MediaItem.fromUri(uri))
                    else -> DefaultMediaSourceFactory(httpFactory).createMediaSource(MediaItem.fromUri(uri))
                }
                player.setMediaSource(mediaSource)
                // prepare follows setMediaSource so the replacement source is loaded;
                // playWhenReady then resumes playback.
                player.prepare()
                player.playWhenReady = true
            }

            else -> {
                val current = formatState.value
                val next = when (current) {
                    "auto" -> "hls"
                    "hls" -> "ts"
                    else -> "auto"
                }
                formatState.value = next
                preferences.edit().putString("stream_format", next).apply()
                val uri = player.currentMediaItem?.localConfiguration?.uri?.toString() ?: return
                val httpFactory = DefaultHttpDataSource.Factory()
                    .setUserAgent("VLC/3.0.18 LibVLC/3.0.18")
                    .setConnectTimeoutMs(15000)
                    .setReadTimeoutMs(20000)
                    .setAllowCrossProtocolRedirects(true)
                val newItem = MediaItem.fromUri(uri)
                // The same HTTP factory is passed for both data source arguments.
                val mediaSourceFactory = createMediaSourceFactory(next, httpFactory, httpFactory)
                player.setMediaSource(mediaSourceFactory.createMediaSource(newItem))
                player.prepare()
                player.playWhenReady = true
            }
        }
    }
}
