/*
 * Retries a channel after any playback error by loading its stream URL afresh into the same player
 * and resuming playback.
 */
package app.player

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.models.Channel

internal class ChannelPlayerListener(
    private val channels: SnapshotStateList<Channel>,
    private val channelIndex: Int,
    private val player: ExoPlayer,
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // The index is read at error time, so an index past the current end of the list makes the
        // error a no-op.
        val ch = channels.getOrNull(channelIndex) ?: return
        player.clearMediaItems()
        player.setMediaItem(MediaItem.fromUri(ch.streamUrl))
        player.prepare()
        player.playWhenReady = true
    }
}
