/*
 * Builds the player's overlay UI from view-model state, player state and stored preferences.
 * PlayerControlsHost collects favorites and active recordings, reads EPG and sports-episode data,
 * and wraps each action in a remembered lambda before passing everything positionally to
 * PlayerControls. SettingsLayer labels the player's current audio and text tracks, mirrors a few
 * settings preferences into Compose state, and animates SettingsPanel at the right edge.
 * trackLabel turns a track Format into a display name for both track lists.
 */
package app.player

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.exoplayer.ExoPlayer
import app.epg.RecordingController
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel
import java.util.Locale

@Composable
fun PlayerControlsHost(
    channel: Channel,
    uiState: PlayerUiState,
    vm: PlayerViewModel,
    player: ExoPlayer,
    isDrawerVisible: Boolean,
    isChannelEpgAvailable: Boolean,
    isSeekable: Boolean,
    isZappingInput: Boolean,
    positionMs: Long,
    durationMs: Long,
    bufferedMs: Long,
    activeAudioIdx: Int,
    activeSubIdx: Int,
    audioCount: Int,
    subCount: Int,
    centerFR: FocusRequester,
    quickGroups: List<Channel>,
    playerSeriesKey: String?,
    onShowAudioPicker: ((String?) -> Unit)?,
    onShowSubPicker: (Boolean) -> Unit,
    onShowGroupPicker: (Channel) -> Unit,
    onShowAspectPicker: (() -> Unit)?,
    onShowSleepPicker: (() -> Unit)?,
    onShowChannelList: (() -> Unit)?,
    showChannelList: Boolean,
    onDismiss: () -> Unit
) {
    val context       = LocalContext.current
    // Favorites are keyed by stream URL, and collectAsState recomposes this host whenever the set
    // changes.
    val favSetState by vm.favoritesFlow.collectAsState()
    val isFavorite = favSetState.contains(channel.streamUrl)

    // With no keys, the controller is looked up once for as long as this composable stays in the
    // composition.
    val recordingController = remember { RecordingController.getInstance(context) }
    val recordingActive by recordingController.activeRecordingSources.collectAsState()
    // Recording state is tracked per stream URL, so two channels with the same URL share it.
    val isRecordingActive = recordingActive.contains(channel.streamUrl)

    // Keyed only on channel id and EPG availability, so now/next are not recomputed as time passes
    // on the same channel.
    val nowProgram = remember(channel.id, isChannelEpgAvailable) {
        if (isChannelEpgAvailable) vm.getNowProgram(channel) else null
    }
    val nextProgram = remember(channel.id, isChannelEpgAvailable) {
        if (isChannelEpgAvailable) vm.getNextProgram(channel) else null
    }
    val volumeLevel     = uiState.volumeLevel
    // Not remembered, so the label is re-read on every recomposition.
    val sleepLabel      = vm.sleepTimerLabel()
    val sleepTimerActive= uiState.sleepTimerMinutes > 0
    val currentIndex    = uiState.currentChannelIndex

    // The preference holds stream URLs joined by "|" under "good_<seriesKey>"; "a||b" splits to
    // {a, b} because blank pieces are dropped, and a missing key gives an empty set and false.
    val sportsEpisodeSelected = if (playerSeriesKey != null) {
        val raw = vm.profilePrefs("tvpro_sports").getString("good_$playerSeriesKey", "")
        (raw ?: "").split("|").filter { it.isNotBlank() }.toSet().contains(channel.streamUrl)
    } else false
    // Both sports callbacks are null without a series key, and otherwise rebuilt when any captured
    // value changes.
    val onSportsEpisodeToggle = if (playerSeriesKey != null) remember(vm, playerSeriesKey, channel) {
        { SportsEpisodeActions.toggleGood(vm, playerSeriesKey, channel) }
    } else null
    val onSportsEpisodeThumbsDown = if (playerSeriesKey != null) remember(playerSeriesKey, vm, channel, quickGroups, onShowAudioPicker, uiState, onShowGroupPicker) {
        { SportsEpisodeActions.thumbsDown(vm, playerSeriesKey, channel, quickGroups, onShowAudioPicker, uiState, onShowGroupPicker) }
    } else null

    val aspectLabel     = vm.getAspectLabel()
    // A no-op stands in for a missing aspect handler, while hasAspect records whether a real one
    // was supplied.
    val safeOnShowAspect = onShowAspectPicker ?: {}
    val hasAspect        = onShowAspectPicker != null
    // Short-circuit order means catch-up entries are fetched only when EPG exists and the view
    // model allows catch-up for this channel.
    val isCatchUpAvailable = isChannelEpgAvailable && vm.canCatchUp(channel) && vm.getCatchupEntries(channel).isNotEmpty()
    val seekJumpMs = uiState.seekJumpMs
    val isFfRew = uiState.seekIsForward
    val onToggleFav    = remember(vm, channel) { { vm.toggleFavorite(channel) } }
    // Every transport action also calls showControls after acting on the player.
    val onTogglePlay   = remember(player, vm) { { if (player.isPlaying) { player.pause(); vm.showControls() } else { player.play(); vm.showControls() } } }
    val onGoToLive = remember(player, vm) { { player.seekToDefaultPosition(); vm.showControls() } }
    // Forward seeks are capped at the buffered position: at 55_000 ms with 60_000 buffered, the
    // target is 60_000. bufferedMs is a key so the cap is not stale.
    val onSeekForward  = remember(player, vm, bufferedMs) { { player.seekTo((player.currentPosition + 10_000).coerceAtMost(bufferedMs)); vm.showControls() } }
    // Backward seeks stop at zero, so 4_000 ms goes to 0.
    val onSeekBack     = remember(player, vm) { { player.seekTo((player.currentPosition - 10_000).coerceAtLeast(0)); vm.showControls() } }
    // Audio and subtitle swaps share one routine that differs only in track type, and are rebuilt
    // whenever uiState changes.
    val onSetAudioTrack = remember(uiState, quickGroups, isRecordingActive, vm, onShowGroupPicker) {
        { 
            PlayerControlActions.triggerTrackSwap(
                vm = vm,
                isRecordingActive = isRecordingActive,
                trackType = C.TRACK_TYPE_AUDIO,
                currentTracks = uiState,
                quickGroups = quickGroups,
                onShowGroupPicker = onShowGroupPicker
            ) 
        } 
    }
    val onShowSubtitlePicker = remember(uiState, quickGroups, isRecordingActive, vm, onShowGroupPicker) {
        { 
            PlayerControlActions.triggerTrackSwap(
                vm = vm,
                isRecordingActive = isRecordingActive,
                trackType = C.TRACK_TYPE_TEXT,
                currentTracks = uiState,
                quickGroups = quickGroups,
                onShowGroupPicker = onShowGroupPicker
            ) 
        } 
    }
    val onToggleChannelPanel = remember(vm) { { vm.toggleChannelPanel() } }
    val onToggleChannelHistory = remember(vm) { { vm.toggleChannelHistory() } }
    // This path goes through showSubtitleMenu with the subtitle count, separate from the
    // track-swap picker above.
    val onSubtitleButton = remember(vm, subCount, player, onShowSubPicker) { {
        PlayerControlActions.showSubtitleMenu(vm, subCount, player, onShowSubPicker)
    } }
    val onToggleAudioPanel = remember(vm) { { vm.toggleAudioPanel() } }
    val onToggleSettings = remember(vm) { { vm.toggleSettings() } }
    val onUserInteract = remember(vm) { { vm.showControls() } }
    val onCycleAspect  = remember(vm) { { vm.cycleAspectRatio() } }
    val onToggleBookmark = remember(vm, channel) { { vm.toggleBookmark(channel) } }
    val onOpenCatchUp = remember(vm) { { vm.toggleCatchupPanel() } }
    // A fresh RecordToggleAction is built and invoked per click, so the keys keep its captured
    // recording state and current program current.
    val onToggleRecording = remember(vm, isRecordingActive, recordingController, channel, nowProgram, player) { {
        RecordToggleAction(vm, isRecordingActive, recordingController, channel, nowProgram, player)()
    } }

    // Arguments are positional; many neighbours share a type (Boolean, Int, Long, lambdas), so a
    // reordering would still compile but wire values to the wrong parameters.
    PlayerControls(
        channel, isDrawerVisible, isChannelEpgAvailable, isSeekable, isZappingInput,
        positionMs, durationMs, bufferedMs, volumeLevel, sleepLabel, sleepTimerActive,
        audioCount, activeAudioIdx, subCount, activeSubIdx, centerFR,
        playerSeriesKey, quickGroups, currentIndex, nowProgram, nextProgram,
        onSportsEpisodeThumbsDown, onSportsEpisodeToggle, sportsEpisodeSelected,
        isFavorite,
        onToggleFav, onTogglePlay, onSeekBack,
        onSeekForward, onGoToLive,
        onSetAudioTrack, onShowSubtitlePicker,
        onToggleChannelPanel, onToggleChannelHistory, onSubtitleButton, onToggleAudioPanel, onToggleSettings,
        onCycleAspect, aspectLabel, onUserInteract, onToggleBookmark, safeOnShowAspect, hasAspect,
        onOpenCatchUp, isCatchUpAvailable, isRecordingActive, onToggleRecording,
        onShowSleepPicker, onShowChannelList, showChannelList, onDismiss,
        seekJumpMs, isFfRew
    )
}

@Composable
fun BoxScope.SettingsLayer(
    visible: Boolean,
    vm     : PlayerViewModel,
    player : ExoPlayer,
    audioCount: Int,
    activeAudioIdx: Int,
    subCount: Int,
    activeSubIdx: Int,
    onAudioTrackIdxChange: (Int) -> Unit,
    onSubtitleTrackIdxChange: (Int) -> Unit,
    onClose: () -> Unit,
    isLiveStream: Boolean
) {

    // Numbered names stand in when the player exposes no tracks of that type
    val audioChoices = remember(audioCount) {
        // Keyed only on the count, so labels refresh when the number of tracks changes but not
        // when tracks change at the same count. Each group is labelled by its first format and its
        // index among groups of that type.
        player.currentTracks.groups
            .filter { it.type == C.TRACK_TYPE_AUDIO }
            .mapIndexed { index, group -> trackLabel(group.getTrackFormat(0), index) }
            .ifEmpty { List(audioCount) { "Track ${it + 1}" } }
    }
    val subtitleChoices = remember(subCount) {
        player.currentTracks.groups
            .filter { it.type == C.TRACK_TYPE_TEXT }
            .mapIndexed { index, group -> trackLabel(group.getTrackFormat(0), index) }
            .ifEmpty { List(subCount) { "Track ${it + 1}" } }
    }

    // All settings below are read from and written to this profile-specific preferences file.
    val sharedPrefs  = vm.profilePrefs("tvpro_settings")
    // Read once without keys; unlike the preview flags, stream_format and the audio offset are not
    // observed for outside changes.
    val streamTypePref = remember { mutableStateOf(sharedPrefs.getString("stream_format", "auto") ?: "auto") }
    val audioOffsetMs  = remember { mutableLongStateOf(sharedPrefs.getLong("audio_offset_ms", 0L)) }

    val previewInDrawerEnabled = remember { mutableStateOf(sharedPrefs.getBoolean("preview_in_drawer_enabled", false)) }
    val previewWarningSeen = remember { mutableStateOf(sharedPrefs.getBoolean("preview_warning_seen", false)) }

    // The listener copies the two preview flags into state when they change elsewhere, and is
    // removed when the layer leaves composition or the prefs instance changes.
    DisposableEffect(sharedPrefs) {
        val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "preview_in_drawer_enabled" -> previewInDrawerEnabled.value = sharedPrefs.getBoolean("preview_in_drawer_enabled", false)
                "preview_warning_seen" -> previewWarningSeen.value = sharedPrefs.getBoolean("preview_warning_seen", false)
            }
        }
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceListener)
        onDispose { sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceListener) }
    }
    // Any stored value other than "hls" or "ts", including the default, shows as Auto.
    val currentTypeLabel = when (streamTypePref.value) {
        "hls" -> "HLS"
        "ts" -> "TS"
        else -> "Auto"
    }

    // The slide offset lambdas return 0, so the panel does not travel and the visible effect is
    // the 200 ms fade.
    AnimatedVisibility(
        visible  = visible,
        modifier = Modifier.align(Alignment.CenterEnd),
        enter    = slideInHorizontally(tween(200)) { 0 } + fadeIn(tween(200)),
        exit     = slideOutHorizontally(tween(200)) { 0 } + fadeOut(tween(200))
    ) {
        SettingsPanel(vm, activeSubIdx, subCount, onSubtitleTrackIdxChange, player, audioChoices, activeAudioIdx, subtitleChoices, currentTypeLabel, sharedPrefs, onClose, onAudioTrackIdxChange, isLiveStream, audioOffsetMs, previewInDrawerEnabled, previewWarningSeen, streamTypePref)
    }
}

/**
 * Prefers a readable language name, adds the stream's own label when it says something different,
 * and falls back to a 1-based number.
 */
fun trackLabel(fmt: Format, index: Int): String {
    val langCode  = fmt.language
    val langName  = if (langCode != null) {
        try {
            // displayLanguage is in the device's default locale and echoes the code when it has no
            // name, which is treated as no name; e.g. "de" gives "German" on an English device.
            val loc = Locale(langCode)
            val dn  = loc.displayLanguage
            if (dn.isNullOrBlank() || dn == langCode) null else dn
        } catch (_: Exception) { null }
    } else null

    val rawLabel = fmt.label?.takeIf { it.isNotBlank() }

    return when {
        // With language "en" and label "Commentary" the result is "English – Commentary"; with
        // label "english" it is just "English"; with neither, index 2 gives "Track 3".
        langName != null && rawLabel != null && !rawLabel.equals(langName, ignoreCase = true) -> "$langName – $rawLabel"
        langName != null -> langName
        rawLabel != null -> rawLabel
        else -> "Track ${index + 1}"
    }
}
