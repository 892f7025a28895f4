/*
 * Keeps an ExoPlayer in line with a play-when-ready flag. If no channel is active yet, it
 * reselects the channel whose stream URL was stored for the given id in the profile preferences.
 */
package app.tvguide

import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.ui.livetv.TvGuideViewModel

/**
 * Pauses or resumes playback; when nothing is active yet, restores the
 * channel saved for this id from the profile preferences.
 */
internal class LiveChannelRestorer(
    private val playWhenReady: Boolean,
    private val player: ExoPlayer,
    private val state: ChannelSelection,
    private val channelId: String?,
    private val viewModel: TvGuideViewModel,
) {
    /**
     * Pausing comes first: when playWhenReady is false the player pauses whatever the channel
     * state is.
     */
    fun restore() {
        if (!playWhenReady) {
            player.pause()
            return
        }

        val nonNullActiveChannel = state.activeChannel
        if (nonNullActiveChannel != null) {
            player.play()
            return
        }

        // A missing id, no stored URL under live_channel_<id>, an empty channel list or no
        // matching stream URL each ends the call with nothing changed.
        val nonNullChannelId = channelId ?: return
        val profile = viewModel.profilePrefs("tvpro_shell")
        val saved = profile.getString("live_channel_$nonNullChannelId", null)
            ?: return

        state.channels.let { channels ->
            if (channels.isNotEmpty()) {
                val restored = channels.find { it.streamUrl == saved }
                restored?.let { viewModel.setActiveChannel(it) }
            }
        }
    }
}
