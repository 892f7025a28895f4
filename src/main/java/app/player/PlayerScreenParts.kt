/*
 * Player screen pieces. A listener copies ExoPlayer callbacks into screen state and chooses
 * between delayed error reporting and reconnects. Suspend loops handle progress, the end of
 * playback, the resize hint and focus. Composables build overlays and panels from one shared text
 * panel. The loops poll the player, so they end only when their condition fails or their coroutine
 * is cancelled. UpNextOverlayContent links the progress saver, the ended state and the
 * next-episode countdown and auto-play through the view model's state.
 */
package app.player

import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.player.PlayerViewModel
import kotlinx.coroutines.delay

/**
 * Mirrors player callbacks into the screen's state and routes failures to the view model; reconnect
 * stays off until playback has started once (as [PlayerListener]).
 */
internal class BufferingEventListener(
    private val player: ExoPlayer,
    private val channel: Channel,
    private val viewModel: PlayerViewModel,
    private val setPlaying: (Boolean) -> Unit,
    private val setEnded: (Boolean) -> Unit,
    private val setBuffering: (Boolean) -> Unit,
    private val setAudioTrackCount: (Int) -> Unit,
    private val setTextTrackCount: (Int) -> Unit
) : Player.Listener {
    /**
     * Stays false until the player first reports playing. Before that, errors are reported only
     * after a delay, and ended or idle states never trigger a reconnect.
     */
    private var reconnectEnabled = false

    override fun onIsPlayingChanged(isPlayingNow: Boolean) {
        setPlaying(isPlayingNow)
        if (isPlayingNow) {
            reconnectEnabled = true
            viewModel.cancelPendingError()
            viewModel.clearError()
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Both flags are recomputed on every state change, so leaving buffering or ended sets them
        // back to false.
        setBuffering(playbackState == Player.STATE_BUFFERING)
        setEnded(playbackState == Player.STATE_ENDED)
        // A live stream that stops is reconnected; a finished movie or episode is left ended.
        if (reconnectEnabled && channel.type == "live" &&
            (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED)) {
            viewModel.schedulePlayerReconnect(player)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        if (!reconnectEnabled) {
            // A start-up failure is shown only if playback is still failing 3.5 s later, which
            // gives the stream a chance to recover.
            viewModel.scheduleErrorIfStillFailing(3500L)
            return
        }
        // Once playback has worked, any error leads to a reconnect 2 s later, for live and
        // on-demand streams alike.
        viewModel.schedulePlayerReconnect(player, 2000L)
    }

    override fun onTracksChanged(tracks: Tracks) {
        // Counts track groups, not tracks: one audio group holding two formats counts as 1.
        setAudioTrackCount(tracks.groups.count { it.type == C.TRACK_TYPE_AUDIO })
        setTextTrackCount(tracks.groups.count { it.type == C.TRACK_TYPE_TEXT })
    }
}

/** Publishes position and duration twice a second while playing. */
internal suspend fun pollPlaybackProgress(
    player: ExoPlayer, isPlaying: () -> Boolean, setPosition: (Long) -> Unit, setDuration: (Long) -> Unit
) {
    // The condition is checked before the first publish, so nothing is published if playback is
    // not running when the loop starts.
    while (isPlaying()) {
        setPosition(player.currentPosition)
        // An unknown duration, which the player reports as a negative value, is published as 0.
        setDuration(player.duration.takeIf { it > 0 } ?: 0L)
        delay(500)
    }
}

/** Watches for the end of playback; the controls are shown again when it ends. */
internal suspend fun watchPlaybackEnd(player: ExoPlayer, vm: PlayerViewModel, setEnded: (Boolean) -> Unit) {
    // Never returns on its own and runs until its coroutine is cancelled. It publishes the ended
    // flag once a second and shows the controls again on every second that playback stays ended.
    while (true) {
        val ended = player.playbackState == Player.STATE_ENDED
        setEnded(ended)
        if (ended) vm.showControls()
        delay(1000)
    }
}

/** Shows the aspect label for 1.5 s after the resize mode changes. */
internal suspend fun updateResizeHint(hint: MutableState<String?>, state: PlayerUiState) {
    // A resize mode with no matching entry gives a null label, so no hint appears.
    hint.value = AspectRatioMode.entries.find { it.resizeMode == state.resizeMode }?.label
    delay(1500)
    hint.value = null
}

/** Gives focus to the main box, or to the controls' row while they show; side panels keep theirs. */
internal suspend fun FocusRequestCoroutine(state: PlayerUiState, primary: FocusRequester, fallback: FocusRequester) {
    if (state.showSettings || state.showAudioPanel || state.showCatchupPanel) return
    // Focus is requested 50 ms later, and any exception from the request, such as a requester not
    // yet attached, is swallowed.
    delay(50)
    // The controls' row gets focus only when the controls show and no error is displayed;
    // otherwise the main box gets it.
    runCatching { (if (state.controlsVisible && !state.showError) fallback else primary).requestFocus() }
}

/** Plays [next]: an episode of a series goes through [onEpisodeSelected], anything else through [onPlay]. */
internal fun playNeighbour(
    seriesId: String?, vm: PlayerViewModel, current: Channel,
    onEpisodeSelected: (Channel) -> Unit, onPlay: (Channel) -> Unit, next: Channel
) {
    // Any pending next-episode countdown is dismissed before the switch.
    vm.dismissNextEpisode()
    if (seriesId != null) onEpisodeSelected(next) else onPlay(next)
}

@Composable
private fun PanelText(text: String, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    // The outer padding is a margin outside the dark background, and the inner padding spaces the
    // text within it. The click area covers only the background.
    Text(text, color = Color.White, fontSize = 14.sp,
        modifier = modifier.padding(8.dp).background(Color.Black.copy(alpha = 0.6f))
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }.padding(8.dp))
}

/** Progress saving and the start and auto-play of the next-episode countdown of a movie or episode. */
@Composable
fun UpNextOverlayContent(
    channel: Channel, vm: PlayerViewModel, player: ExoPlayer, state: PlayerUiState, isPlaying: Boolean,
    isVod: Boolean, playbackEnded: () -> Boolean, nextEpisode: Channel?, position: Long, duration: Long,
    items: List<Channel>, onDismiss: () -> Unit, onPlay: (Channel) -> Unit, setPlaybackEnded: (Boolean) -> Unit,
    seriesId: String?
) {
    // Restarted whenever playback starts or stops or the stream changes, so each run sees the
    // current isPlaying value.
    LaunchedEffect(isPlaying, channel.streamUrl) { ProgressSaver(isVod, isPlaying, vm, channel, player).run() }
    // Keyed on the ended value read during composition, and does its work only when that value is
    // true.
    LaunchedEffect(playbackEnded()) {
        if (!playbackEnded()) return@LaunchedEffect
        // The position is saved with sync before anything else, and a negative unknown duration is
        // saved as 0.
        vm.saveProgress(channel, player.currentPosition, player.duration.coerceAtLeast(0L), sync = true)
        // With no next episode, onDismiss is called for on-demand content and live content is left
        // alone. With a next episode, the countdown starts unless its bar is already shown or
        // auto-play is already pending.
        if (nextEpisode == null) { if (isVod) onDismiss() }
        else if (!state.showNextEpisodeBar && !state.autoPlayNextEpisode) vm.startNextEpisodeCountdown(nextEpisode)
    }
    // Less than 30 s before the end, the countdown to the next episode starts.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(position, duration, block = NextEpisodeCountdown(isPlaying, nextEpisode, duration, position, state, vm, null)
        as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    // Runs when the auto-play flag changes and plays the view model's next episode, not the
    // nextEpisode parameter.
    LaunchedEffect(state.autoPlayNextEpisode) {
        val next = state.nextEpisode ?: return@LaunchedEffect
        if (!state.autoPlayNextEpisode) return@LaunchedEffect
        vm.consumeAutoPlay()
        // The ended state is cleared before the next item plays, so the ended effect above is not
        // left holding true.
        setPlaybackEnded(false)
        onPlay(next)
    }
}

/** Controls: the project's overlay ([PlayerControlsHost]); thumbs-down and "good" review a sports event's streams. */
@Composable
fun PlayerOverlayContent(
    channel: Channel, vm: PlayerViewModel, player: ExoPlayer, isLive: Boolean, isVod: Boolean,
    showLiveDvr: Boolean, filmstripFR: androidx.compose.ui.focus.FocusRequester, items: List<Channel>,
    seriesId: String?, onEpisodeSelected: (Channel) -> Unit, onPlay: (Channel) -> Unit, onOpenDetails: () -> Unit,
    isLocalFile: Boolean, onOpenMenu: () -> Unit, onDismiss: () -> Unit, onOpenOptions: () -> Unit,
    zapEnabled: Boolean, state: PlayerUiState, isPlaying: Boolean, position: Long, duration: Long,
    audioTrackCount: Int, selectedAudioTrack: Int, subtitleTrackCount: Int, selectedSubtitleTrack: Int
) {
    // The live offset is read only when the DVR bar shows, and 0 is passed otherwise. The settings
    // action toggles the settings panel.
    PlayerControlsHost(channel, state, vm, player, isPlaying, isLive, isVod, showLiveDvr,
        if (showLiveDvr) player.currentLiveOffset else 0L, position, duration,
        selectedAudioTrack, selectedSubtitleTrack, audioTrackCount, subtitleTrackCount, filmstripFR, items, seriesId,
        null, { vm.toggleSettings() }, onPlay, null, null, null, false, onDismiss)
}

@Composable
fun PlayerInfoLayer(
    title: String?, subtitle: String?, group: String?, detail: String?,
    nowTitle: String?, nowTime: String?, progress: Float
) {
    // Without a title, no info layer is drawn at all.
    if (title == null) return
    Column(Modifier.padding(24.dp)) {
        // Null parts are dropped before joining: title "News", no subtitle and group "UK" give
        // "News · UK".
        PanelText(listOfNotNull(title, subtitle, group, detail).joinToString(" · "))
        if (nowTitle != null) PanelText(listOfNotNull(nowTitle, nowTime).joinToString(" "))
    }
}

@Composable
fun SettingsRowsContent(show: Boolean, rows: List<Channel>, items: List<Channel>, vm: PlayerViewModel, onPlay: (Channel) -> Unit) {
    // Selected index -1 marks no row.
    if (show) ChannelColumn(rows, -1, onPlay)
}

@Composable
private fun ChannelColumn(channels: List<Channel>, selected: Int, onPick: (Channel) -> Unit) {
    Column(Modifier.width(320.dp).background(Color.Black.copy(alpha = 0.8f))) {
        // Only the row at the selected index gets the "▶ " prefix.
        channels.forEachIndexed { i, ch -> PanelText((if (i == selected) "▶ " else "") + ch.name) { onPick(ch) } }
    }
}

/** The drawer's group list; picking a group hands its name to [onSelectGroup]. */
@Composable
fun ChannelGroupsDrawer(
    liveGroups: Map<String, List<Channel>>, selectedGroup: String, filteredList: List<Channel>,
    uiState: PlayerUiState, onSelectGroup: (String) -> Unit
) {
    Column(Modifier.width(240.dp).background(Color.Black.copy(alpha = 0.8f))) {
        liveGroups.keys.forEachIndexed { i, g ->
            val mark = if (g == selectedGroup) "▶ " else if (uiState.showDrawerGroups && i == uiState.drawerGroupFocusIdx) "› " else ""
            PanelText(mark + g) { onSelectGroup(g) }
        }
    }
}

/** Name, position and now/next programmes of the channel just zapped to. */
@Composable
fun ZapInfoOverlay(
    channelName: String?, epgNowText: String, epgNowDescription: String, nextProgrammeText: String,
    nextProgrammeDescription: String, channelNumberText: String, overlayAlpha: Float
) {
    // overlayAlpha scales only the background, so 0.5 gives 0.375 opacity while the text stays
    // fully opaque.
    Column(Modifier.width(560.dp).background(Color.Black.copy(alpha = 0.75f * overlayAlpha)).padding(12.dp)) {
        // Empty parts are dropped, so with no number only the name shows.
        Text(listOf(channelNumberText, channelName.orEmpty()).filter { it.isNotEmpty() }.joinToString("  "),
            color = Color.White, fontSize = 18.sp)
        if (epgNowText.isNotEmpty()) Text("$epgNowText  $epgNowDescription".trim(), color = Color.White, fontSize = 13.sp, maxLines = 1)
        if (nextProgrammeText.isNotEmpty()) Text("$nextProgrammeText  $nextProgrammeDescription".trim(), color = Color.Gray, fontSize = 12.sp, maxLines = 1)
    }
}

/** The settings layer ([SettingsLayer]): aspect, sleep timer, stream format, Audio Sync, tracks, channel preview. */
@Composable
fun BoxScope.SettingsPanel(
    show: Boolean, vm: PlayerViewModel, player: ExoPlayer, audioTrackCount: Int, selectedAudioTrack: Int,
    subtitleTrackCount: Int, selectedSubtitleTrack: Int, onAudioSelected: (Int) -> Unit,
    onSubtitleSelected: (Int) -> Unit, onToggleFill: () -> Unit, isLive: Boolean
) = SettingsLayer(show, vm, player, audioTrackCount, selectedAudioTrack, subtitleTrackCount, selectedSubtitleTrack,
    onAudioSelected, onSubtitleSelected, onToggleFill, isLive)

/** The settings panel's rows and their actions, as [SettingsLayer] hands them on. */
@Composable
fun SettingsPanel(
    vm: PlayerViewModel, activeSubIdx: Int, subCount: Int, onSubtitleTrackIdxChange: (Int) -> Unit, player: ExoPlayer,
    audioChoices: List<String>, activeAudioIdx: Int, subtitleChoices: List<String>, currentTypeLabel: String,
    prefs: SharedPreferences, onRefresh: () -> Unit, onAudioTrackIdxChange: (Int) -> Unit, isLive: Boolean,
    audioOffsetMs: MutableLongState, previewInDrawerEnabled: MutableState<Boolean>, previewWarningSeen: MutableState<Boolean>,
    streamTypePref: MutableState<String>
) {
    // Remembered per callback and player, so one subtitle handler is reused across recompositions
    // and by the selection lambda below.
    val onSelectSubtitle = remember(onSubtitleTrackIdxChange, player) { TrackSelectionHandler(1, player, onSubtitleTrackIdxChange) }
    // Subtitles count as on when activeSubIdx is 0 or more. The subtitle cycle action is passed
    // only when there are subtitle tracks, and a null subtitle choice is passed on as -1.
    PlayerSettingsPanel(
        vm.getAspectLabel(), vm.sleepTimerLabel(), audioChoices, activeAudioIdx, subtitleChoices, activeSubIdx,
        currentTypeLabel, audioOffsetMs.longValue, activeSubIdx >= 0,
        { vm.cycleAspectRatio() }, { vm.cycleSleepTimer() }, remember(prefs, player) { StreamFormatToggle(prefs, player, streamTypePref, 0) },
        onRefresh, { ms: Long -> AudioOffsetUpdater(prefs, audioOffsetMs, 0).invoke(ms) },
        if (subCount > 0) remember(activeSubIdx, onSubtitleTrackIdxChange, player) { TrackCycleAction(0, activeSubIdx, onSubtitleTrackIdxChange, player) } else null,
        remember(onAudioTrackIdxChange, player) { TrackSelectionHandler(0, player, onAudioTrackIdxChange) }, { onSelectSubtitle(it ?: -1) },
        isLive, previewInDrawerEnabled.value, vm.hasFullAccess(), previewWarningSeen.value,
        { PreviewToggleAction(prefs, previewInDrawerEnabled, 0).invoke() }, { PreviewToggleAction(prefs, previewWarningSeen, 1).invoke() },
        { vm.hideSettings() }
    )
}

@Composable
fun StreamInfoPanel(show: Boolean, info: String?, player: ExoPlayer, vm: PlayerViewModel, channel: Channel) {
    // Without info text, shows the channel name and the current video size, such as "1920x1080",
    // or "-" when no video format is known.
    if (show) PanelText(info ?: "${channel.name}: ${player.videoFormat?.let { "${it.width}x${it.height}" } ?: "-"}")
}

@Composable
fun SearchPanel(show: Boolean, query: String, results: List<Channel>, vm: PlayerViewModel, onPlay: (Channel) -> Unit) {
    if (show) Column { PanelText(query); ChannelColumn(results, -1, onPlay) }
}

/** Error screen: retry the stream, go back, or play the next item. */
@Composable
fun PlayerErrorOverlay(
    onRetry: () -> Unit, onDismiss: () -> Unit, onSecondaryAction: () -> Unit, errorMessage: String?, isLocalFile: Boolean
) {
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.8f)), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Without a message, the default text depends on whether a local file or a stream
            // failed.
            PanelText(errorMessage ?: if (isLocalFile) "File cannot be played" else "Stream not available")
            Row {
                PanelText("Retry") { onRetry() }
                PanelText("Back") { onDismiss() }
                // Local files get only Retry and Back.
                if (!isLocalFile) PanelText("Next") { onSecondaryAction() }
            }
        }
    }
}

@Composable
fun AudioTrackPicker(show: Boolean, names: List<String>, selected: Int, onSelect: (Int) -> Unit, onDismiss: () -> Unit) {
    // Opens only with two or more tracks, and a pick calls onSelect and then closes the panel.
    if (show && names.size > 1) AudioTrackPanel(names, selected, { onSelect(it); onDismiss() }, onDismiss)
}
