/*
 * Small actions for the player controls: opening the track panels, gating the subtitle picker, and
 * keeping per-event sets of good stream URLs in per-profile preferences.
 */
package app.player

import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

/** The controls' track buttons. */
internal object PlayerControlActions {
    /** Opens the audio panel for audio; other track types are picked in the settings panel. */
    fun triggerTrackSwap(
        vm: PlayerViewModel, isRecordingActive: Boolean, trackType: Int, currentTracks: PlayerUiState,
        quickGroups: List<Channel>, onShowGroupPicker: (Channel) -> Unit
    ) {
        // Only trackType is used: the audio type toggles the audio panel, and any other value
        // toggles the settings panel.
        if (trackType == C.TRACK_TYPE_AUDIO) vm.toggleAudioPanel() else vm.toggleSettings()
    }

    /** Subtitles are a premium feature ([PlayerViewModel.canUseCc]); with tracks, the picker opens. */
    fun showSubtitleMenu(vm: PlayerViewModel, subCount: Int, player: ExoPlayer, onShowSubPicker: (Boolean) -> Unit) {
        // With access but no subtitle tracks, nothing happens.
        if (!vm.canUseCc()) vm.showToast("Upgrade to premium for subtitles")
        else if (subCount > 0) onShowSubPicker(true)
    }
}

/** Review of a sports event's streams from the player: mark one good, or thumbs-down it ([ThumbsDownAction]). */
internal object SportsEpisodeActions {
    /** Adds the stream to the event's "good_" set ("|"-joined URLs in tvpro_sports). */
    fun toggleGood(vm: PlayerViewModel, eventKey: String, channel: Channel) {
        val prefs = vm.profilePrefs("tvpro_sports")
        // The stored string is split on "|" and blank pieces are dropped, so an empty or missing
        // entry gives an empty set. Adding a URL that is already present leaves the set unchanged.
        val urls = (prefs.getString("good_$eventKey", "") ?: "").split("|").filter { it.isNotBlank() }.toMutableSet()
        urls.add(channel.streamUrl)
        prefs.edit().putString("good_$eventKey", urls.joinToString("|")).apply()
    }

    /**
     * Builds the action and runs it at once.
     */
    fun thumbsDown(
        vm: PlayerViewModel, eventKey: String, channel: Channel, channels: List<Channel>,
        onDone: ((String?) -> Unit)?, state: PlayerUiState, onZap: (Channel) -> Unit
    ) = ThumbsDownAction(vm, eventKey, channel, channels, onDone, state, onZap)()
}
