/*
 * Mirrors ExoPlayer events into Compose state and sends reconnect and error handling to
 * PlayerViewModel. reconnectEnabled gates the two paths: before playback has started, a failure
 * only schedules a delayed error report; once playing has been seen, idle, ended and error events
 * schedule a reconnect of the same player instead.
 */
package app.player

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

internal class PlayerListener(
    private val isPlaying: MutableState<Boolean>,
    private val reconnectEnabled: MutableState<Boolean>,
    private val isBuffering: MutableState<Boolean>,
    private val audioTrackCount: MutableState<Int>,
    private val textTrackCount: MutableState<Int>,
    private val player: ExoPlayer,
    private val channel: Channel,
    private val viewModel: PlayerViewModel
) : Player.Listener {
    override fun onIsPlayingChanged(isPlayingNow: Boolean) {
        isPlaying.value = isPlayingNow
        // Real playback proves the stream works, so reconnects are enabled from here on and any
        // pending or shown error is dropped.
        if (isPlayingNow) {
            reconnectEnabled.value = true
            viewModel.cancelPendingError()
            viewModel.clearError()
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        isBuffering.value = playbackState == Player.STATE_BUFFERING
        // STATE_BUFFERING and STATE_READY never trigger a reconnect; a stream that reaches
        // STATE_ENDED is reconnected just like one that went idle.
        if (reconnectEnabled.value && (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED)) {
            viewModel.schedulePlayerReconnect(player)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.e(
            "PlayerScreen",
            "Playback failed url=${channel.streamUrl} type=${channel.type} code=${error.errorCode} (${error.errorCodeName}) msg=${error.message}",
            error
        )
        // Until playback has started, errors are not retried; the view model is asked to show the
        // error only if it still fails after 3500 ms.
        if (!reconnectEnabled.value) {
            viewModel.scheduleErrorIfStillFailing(3500L)
            return
        }
        viewModel.schedulePlayerReconnect(player, 2000L)
    }

    override fun onTracksChanged(tracks: Tracks) {
        // These count track groups of each type, not the individual tracks inside them.
        audioTrackCount.value = tracks.groups.count { it.type == C.TRACK_TYPE_AUDIO }
        textTrackCount.value = tracks.groups.count { it.type == C.TRACK_TYPE_TEXT }
    }
}
