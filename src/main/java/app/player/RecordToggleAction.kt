package app.player

import androidx.media3.exoplayer.ExoPlayer
import app.epg.RecordingController
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.player.PlayerViewModel

/**
 * Recorder button action, gated on `canRecord()` with an upgrade toast otherwise.
 * While recording, stops the active recording of this channel's stream; otherwise
 * starts one titled after the current programme (or the channel name) and
 * schedules a player reconnect.
 */
public class RecordToggleAction(public val model: PlayerViewModel, public val recording: Boolean, public val recordingController: RecordingController, public val channel: Channel, public val epgEntry: EpgEntry?, public val player: ExoPlayer) : () -> Unit {

    override fun invoke() {
        val playerViewModel = this.model
        // Without recording rights, only the upgrade toast shows and nothing else runs.
        if (!playerViewModel.canRecord()) {
            playerViewModel.showToast("Upgrade to premium to record streams")
        } else {
            val recordingController = this.recordingController
            val channel = this.channel
            if (this.recording) {
                // Only the first active recording with this stream URL is stopped. If none
                // matches, nothing happens and no toast appears.
                val active = recordingController.recordings.value.firstOrNull {
                    it.isActive && it.streamUrl == channel.streamUrl
                }
                if (active != null) {
                    recordingController.stopRecording(active.id)
                    playerViewModel.showToast("Recording stopped — " + channel.name)
                }
            } else {
                // A non-null result is an error message. It is shown, and no recording starts.
                val storageError = recordingController.validateStorage()
                if (storageError != null) {
                    playerViewModel.showToast(storageError)
                } else {
                    val epg = this.epgEntry
                    val title = epg?.title ?: channel.name
                    // The end time is 0L when there is no current programme.
                    recordingController.startRecording(channel, title, epg?.end ?: 0L)
                    playerViewModel.showToast("Recording: " + title)
                    // A reconnect is scheduled 2500 ms later, only after a start, never after a
                    // stop.
                    playerViewModel.schedulePlayerReconnect(this.player, 2500L)
                }
            }
        }
    }
}
