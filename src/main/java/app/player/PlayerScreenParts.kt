package app.player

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
import androidx.compose.runtime.MutableState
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
            viewModel.scheduleErrorIfStillFailing(3500L)
            return
        }
        viewModel.schedulePlayerReconnect(player, 2000L)
    }

    override fun onTracksChanged(tracks: Tracks) {
        setAudioTrackCount(tracks.groups.count { it.type == C.TRACK_TYPE_AUDIO })
        setTextTrackCount(tracks.groups.count { it.type == C.TRACK_TYPE_TEXT })
    }
}

/** Publishes position and duration twice a second while playing. */
internal suspend fun pollPlaybackProgress(
    player: ExoPlayer, isPlaying: () -> Boolean, setPosition: (Long) -> Unit, setDuration: (Long) -> Unit
) {
    while (isPlaying()) {
        setPosition(player.currentPosition)
        setDuration(player.duration.takeIf { it > 0 } ?: 0L)
        delay(500)
    }
}

/** Watches for the end of playback; the controls are shown again when it ends. */
internal suspend fun watchPlaybackEnd(player: ExoPlayer, vm: PlayerViewModel, setEnded: (Boolean) -> Unit) {
    while (true) {
        val ended = player.playbackState == Player.STATE_ENDED
        setEnded(ended)
        if (ended) vm.showControls()
        delay(1000)
    }
}

/** Shows the aspect label for 1.5 s after the resize mode changes. */
internal suspend fun updateResizeHint(hint: MutableState<String?>, state: PlayerUiState) {
    hint.value = AspectRatioMode.entries.find { it.resizeMode == state.resizeMode }?.label
    delay(1500)
    hint.value = null
}

/** Gives focus to the main box, or to the controls' row while they show; side panels keep theirs. */
internal suspend fun FocusRequestCoroutine(state: PlayerUiState, primary: FocusRequester, fallback: FocusRequester) {
    if (state.showSettings || state.showAudioPanel || state.showCatchupPanel) return
    delay(50)
    runCatching { (if (state.controlsVisible && !state.showError) fallback else primary).requestFocus() }
}

/** Plays [next]: an episode of a series goes through [onEpisodeSelected], anything else through [onPlay]. */
internal fun playNeighbour(
    seriesId: String?, vm: PlayerViewModel, current: Channel,
    onEpisodeSelected: (Channel) -> Unit, onPlay: (Channel) -> Unit, next: Channel
) {
    vm.dismissNextEpisode()
    if (seriesId != null) onEpisodeSelected(next) else onPlay(next)
}

/** Video output; the aspect hint is drawn over it while set. */
@Composable
fun PlayerVideoSurface(player: ExoPlayer, resizeMode: Int, resizeHint: MutableState<String?>) {
    Box(Modifier.fillMaxSize()) {
        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    this.player = player
                    useController = false
                    this.resizeMode = resizeMode
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { view -> view.resizeMode = resizeMode }
        )
        resizeHint.value?.let { PanelText(it, Modifier.align(Alignment.TopEnd)) }
    }
}

@Composable
private fun PanelText(text: String, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    Text(text, color = Color.White, fontSize = 14.sp,
        modifier = modifier.padding(8.dp).background(Color.Black.copy(alpha = 0.6f))
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }.padding(8.dp))
}

@Composable
fun BufferingOverlayContent(isBuffering: Boolean, showError: Boolean, zapMode: Boolean) {
    if (isBuffering && !showError) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    } else if (showError && zapMode) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { PanelText("Stream not available") }
    }
}

/** Resume prompt, progress saving and the next-episode countdown of a movie or episode. */
@Composable
fun UpNextOverlayContent(
    channel: Channel, vm: PlayerViewModel, player: ExoPlayer, state: PlayerUiState, isPlaying: Boolean,
    isVod: Boolean, playbackEnded: () -> Boolean, nextEpisode: Channel?, position: Long, duration: Long,
    items: List<Channel>, onDismiss: () -> Unit, onPlay: (Channel) -> Unit, setPlaybackEnded: (Boolean) -> Unit,
    seriesId: String?
) {
    LaunchedEffect(isPlaying, channel.streamUrl) { ProgressSaver(isVod, isPlaying, vm, channel, player).run() }
    LaunchedEffect(playbackEnded()) {
        if (!playbackEnded()) return@LaunchedEffect
        vm.saveProgress(channel, player.currentPosition, player.duration.coerceAtLeast(0L), sync = true)
        if (nextEpisode != null) vm.startNextEpisodeCountdown(nextEpisode) else if (isVod) onDismiss()
    }
    LaunchedEffect(state.autoPlayNextEpisode) {
        val next = state.nextEpisode ?: return@LaunchedEffect
        if (!state.autoPlayNextEpisode) return@LaunchedEffect
        vm.consumeAutoPlay()
        setPlaybackEnded(false)
        onPlay(next)
    }
    if (state.showResumeDialog) {
        ResumeDialog(state.resumePositionMs, { player.seekTo(state.resumePositionMs); vm.dismissResume() },
            { player.seekTo(0L); vm.clearProgress(channel); vm.dismissResume() })
    }
    if (state.showNextEpisodeBar) {
        val next = state.nextEpisode
        if (next != null) PanelText("${next.name} in ${state.nextEpisodeCountdown}s") { vm.consumeAutoPlay(); onPlay(next) }
    }
}

/** Controls: title, position, aspect, sleep timer and the panels' switches. */
@Composable
fun PlayerOverlayContent(
    channel: Channel, vm: PlayerViewModel, player: ExoPlayer, isLive: Boolean, isVod: Boolean,
    showLiveDvr: Boolean, filmstripFR: androidx.compose.ui.focus.FocusRequester, items: List<Channel>,
    seriesId: String?, onEpisodeSelected: (Channel) -> Unit, onPlay: (Channel) -> Unit, onOpenDetails: () -> Unit,
    isLocalFile: Boolean, onOpenMenu: () -> Unit, onDismiss: () -> Unit, onOpenOptions: () -> Unit,
    zapEnabled: Boolean, state: PlayerUiState, isPlaying: Boolean, position: Long, duration: Long,
    audioTrackCount: Int, selectedAudioTrack: Int, subtitleTrackCount: Int, selectedSubtitleTrack: Int
) {
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Bottom) {
        PanelText(channel.name)
        if (isVod) PanelText("${position / 1000}s / ${duration / 1000}s")
        Row {
            PanelText("Aspect: ${vm.getAspectLabel()}") { vm.cycleAspectRatio() }
            PanelText("Sleep: ${vm.sleepTimerLabel()}") { vm.cycleSleepTimer() }
            if (audioTrackCount > 1) PanelText("Audio ${selectedAudioTrack + 1}/$audioTrackCount") { vm.toggleAudioPanel() }
            if (isLive && vm.canCatchUp(channel)) PanelText("Catch-up") { vm.toggleCatchupPanel() }
            if (items.size > 1) PanelText("Channels") { vm.toggleChannelPanel() }
            PanelText("Settings") { vm.toggleSettings() }
        }
    }
}

@Composable
fun PlayerInfoLayer(
    title: String?, subtitle: String?, group: String?, detail: String?,
    nowTitle: String?, nowTime: String?, progress: Float
) {
    if (title == null) return
    Column(Modifier.padding(24.dp)) {
        PanelText(listOfNotNull(title, subtitle, group, detail).joinToString(" · "))
        if (nowTitle != null) PanelText(listOfNotNull(nowTitle, nowTime).joinToString(" "))
    }
}

@Composable
fun SettingsRowsContent(show: Boolean, rows: List<Channel>, items: List<Channel>, vm: PlayerViewModel, onPlay: (Channel) -> Unit) {
    if (show) ChannelColumn(rows, -1, onPlay)
}

@Composable
private fun ChannelColumn(channels: List<Channel>, selected: Int, onPick: (Channel) -> Unit) {
    Column(Modifier.width(320.dp).background(Color.Black.copy(alpha = 0.8f))) {
        channels.forEachIndexed { i, ch -> PanelText((if (i == selected) "▶ " else "") + ch.name) { onPick(ch) } }
    }
}

@Composable
fun GroupListPanel(
    show: Boolean, items: List<Channel>, vm: PlayerViewModel, groupedChannels: Map<String, List<Channel>>,
    selectedGroup: String?, onSelectGroup: (String) -> Unit
) {
    if (!show) return
    Column(Modifier.width(240.dp).background(Color.Black.copy(alpha = 0.8f))) {
        groupedChannels.keys.forEach { g -> PanelText((if (g == selectedGroup) "▶ " else "") + g) { onSelectGroup(g) } }
    }
}

@Composable
fun ChannelPreviewPanel(
    show: Boolean, items: List<Channel>, selection: Int, preview: Channel?, fullAccess: Boolean,
    prefs: android.content.SharedPreferences, player: ExoPlayer
) {
    if (show) Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
        ChannelColumn(items, selection) { }
    }
}

@Composable
fun ChannelListPanel(show: Boolean, items: List<Channel>, selection: Int, vm: PlayerViewModel, onPlay: (Channel) -> Unit) {
    if (show) ChannelColumn(items, selection) { vm.hideChannelPanel(); onPlay(it) }
}

@Composable
fun SettingsPanel(
    show: Boolean, vm: PlayerViewModel, player: ExoPlayer, audioTrackCount: Int, selectedAudioTrack: Int,
    subtitleTrackCount: Int, selectedSubtitleTrack: Int, onAudioSelected: (Int) -> Unit,
    onSubtitleSelected: (Int) -> Unit, onToggleFill: () -> Unit, isLive: Boolean
) {
    if (!show) return
    Column(Modifier.width(360.dp).background(Color.Black.copy(alpha = 0.8f))) {
        PanelText("Aspect: ${vm.getAspectLabel()}") { vm.cycleAspectRatio() }
        PanelText("Sleep timer: ${vm.sleepTimerLabel()}") { vm.cycleSleepTimer() }
        for (i in 0 until audioTrackCount) PanelText("Audio ${i + 1}") { TrackSelectionHandler(0, player, onAudioSelected)(i) }
        for (i in 0 until subtitleTrackCount) PanelText("Subtitles ${i + 1}") { TrackSelectionHandler(1, player, onSubtitleSelected)(i) }
        PanelText("Subtitles off") { TrackSelectionHandler(1, player, onSubtitleSelected)(-1) }
        PanelText("Fill") { onToggleFill() }
    }
}

@Composable
fun StreamInfoPanel(show: Boolean, info: String?, player: ExoPlayer, vm: PlayerViewModel, channel: Channel) {
    if (show) PanelText(info ?: "${channel.name}: ${player.videoFormat?.let { "${it.width}x${it.height}" } ?: "-"}")
}

@Composable
fun SearchPanel(show: Boolean, query: String, results: List<Channel>, vm: PlayerViewModel, onPlay: (Channel) -> Unit) {
    if (show) Column { PanelText(query); ChannelColumn(results, -1, onPlay) }
}

/** Error screen: retry the stream, go back, or play the next item. */
@Composable
fun ErrorScreen(
    show: Boolean, channel: Channel, player: ExoPlayer, vm: PlayerViewModel,
    onDismiss: () -> Unit, onNext: (() -> Unit)?
) {
    if (!show) return
    val state by vm.state.collectAsState()
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.8f)), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            PanelText(state.errorMessage ?: "Stream not available")
            Row {
                PanelText("Retry") { vm.retry(player, channel) }
                PanelText("Back") { onDismiss() }
                if (onNext != null) PanelText("Next") { onNext() }
            }
        }
    }
}

@Composable
fun AudioTrackPicker(show: Boolean, names: List<String>, selected: Int, onSelect: (Int) -> Unit, onDismiss: () -> Unit) {
    if (show && names.size > 1) AudioTrackPanel(names, selected, { onSelect(it); onDismiss() }, onDismiss)
}

@Composable
fun RecordingBadge() {
    PanelText("● REC")
}

@Composable
fun ToastOverlay(message: String) {
    Box(Modifier.fillMaxSize().padding(bottom = 60.dp), contentAlignment = Alignment.BottomCenter) { PanelText(message) }
}
