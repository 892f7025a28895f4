/*
 * Mirrors ExoPlayer events into Compose state and recovers playback. Buffering, first-play, error
 * and track flags are written to MutableStates that the UI reads. hasStartedPlaying separates
 * failures during start-up, which surface the error, from later ones, which launch recovery jobs
 * on the given scope.
 */
package app.tvguide

import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import app.player.ViewTaskJob
import com.almenix.tv.ui.livetv.TvGuideViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.sports.PlaybackRetryJob

internal class PlayerEventListener(
    private val isBuffering: MutableState<Boolean>,
    private val hasStartedPlaying: MutableState<Boolean>,
    private val showError: MutableState<Boolean>,
    private val hasTextTracks: MutableState<Boolean>,
    private val hasMultipleAudioTracks: MutableState<Boolean>,
    private val player: ExoPlayer,
    private val viewModel: TvGuideViewModel,
    private val scope: CoroutineScope,
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            hasStartedPlaying.value = true
            setPlaybackActive(showError, false)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        isBuffering.value = playbackState == Player.STATE_BUFFERING
        // Only after playback has started does an idle or ended state relaunch the current
        // channel's stream. A missing channel or a blank URL launches nothing.
        if (hasStartedPlaying.value && (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED)) {
            val state = viewModel.state.value
            state.currentChannel?.streamUrl?.takeIf { url -> url.isNotBlank() }?.let { url ->
                scope.launch(block = ViewTaskJob(player, url))
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // A failure before playback has ever started shows the error instead of retrying.
        if (!hasStartedPlaying.value) {
            setPlaybackActive(showError, true)
        } else {
            scope.launch(block = PlaybackRetryJob(viewModel, player, showError))
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        hasTextTracks.value = tracks.groups.any { group -> group.type == C.TRACK_TYPE_TEXT }
        // For example, two audio track groups set this flag, while a single one does not.
        hasMultipleAudioTracks.value = tracks.groups.count { group -> group.type == C.TRACK_TYPE_AUDIO } > 1
    }
}
