/*
 * Plays one channel or episode in a single ExoPlayer and draws the player controls and panels over
 * it. The player is built once, with a media source chosen from the channel type and the saved
 * stream format. Its source is reloaded each time the stream URL changes, and it is released when
 * the screen leaves. A listener and polling coroutines copy player events into local Compose
 * state. That state, together with the view model's state, decides which layers are drawn inside
 * one focused black Box, whose key events go to a handler built from the current values.
 */
package app.player

import android.app.Activity
import android.view.WindowManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.C
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSourceFactory
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import app.playback.UpNextOverlay
import app.epg.RecordingManager
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * items is the list used for zapping and for picking the next item. startPositionMs goes only to
 * the source loader. vm defaults to the view model returned by viewModel().
 */
@Composable
fun PlayerScreen(
    channel: Channel, onDismiss: () -> Unit, items: List<Channel>,
    onPlay: (Channel) -> Unit, nextEpisode: Channel?, onOpenDetails: () -> Unit,
    seriesId: String?, onEpisodeSelected: (Channel) -> Unit, onToggleFill: () -> Unit,
    onOpenMenu: () -> Unit, onOpenOptions: () -> Unit, zapEnabled: Boolean,
    startPositionMs: Long?, showGroups: Boolean, groupedChannels: Map<String, List<Channel>>,
    selectedGroup: String?, onSwitchGroup: (String) -> Unit, onSelectGroup: (String) -> Unit,
    vm: PlayerViewModel = viewModel()
) {
    // Every new state value recomposes the screen, and several effects below are keyed on single
    // fields of it.
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    val isLocalFile = channel.streamUrl.startsWith("file://")

    // This factory is kept across recompositions and shared by the live source factory and the
    // source loader. It sends a fixed user agent, times out after 8 s to connect or 10 s to read,
    // and follows redirects between http and https.
    val httpFactory = remember {
        DefaultHttpDataSource.Factory()
            .setUserAgent("VLC/3.0.18 LibVLC/3.0.18")
            .setConnectTimeoutMs(8000)
            .setReadTimeoutMs(10000)
            .setAllowCrossProtocolRedirects(true)
    }

    // The remember has no key, so the source factory is chosen from the channel at first
    // composition. A later channel only reloads the source through the effect below and never
    // rebuilds the player.
    val player = remember {
        val dataFactory = DefaultDataSource.Factory(context, httpFactory)
        // If the preference is missing or null, the value falls back to "auto".
        val streamPref  = vm.profilePrefs("tvpro_settings")
            .getString("stream_format", "auto") ?: "auto"

        // VOD streams get their own, more patient HTTP factory
        val vodHttpFactory = if (channel.type != "live") {
            // Both timeouts are 25 s here.
            DefaultHttpDataSource.Factory()
                .setUserAgent("VLC/3.0.18 LibVLC/3.0.18")
                .setConnectTimeoutMs(25000)
                .setReadTimeoutMs(25000)
                .setAllowCrossProtocolRedirects(true)
        } else null
        // This is null for live channels. The when below tests for live first, so the !! in the
        // VOD branches only run when these factories exist.
        val vodDataFactory = vodHttpFactory?.let { DefaultDataSource.Factory(context, it) }

        // For example, type "vod" with "hls" gives an HLS factory, while "vod" with "auto" gives
        // DefaultMediaSourceFactory, which picks the format from the item.
        val sourceFactory: MediaSourceFactory = when {
            channel.type == "live" ->
                createMediaSourceFactory(streamPref, httpFactory, dataFactory)
            streamPref == "hls" -> HlsMediaSource.Factory(vodHttpFactory!!)
            streamPref == "ts"  -> ProgressiveMediaSource.Factory(vodHttpFactory!!)
            else                -> DefaultMediaSourceFactory(vodDataFactory!!)
        }

        // The renderers factory gets the context and the same settings preferences as the source
        // choice.
        androidx.media3.exoplayer.ExoPlayer.Builder(context, AudioOffsetRenderersFactory(context, vm.profilePrefs("tvpro_settings"))).setMediaSourceFactory(sourceFactory).build()
    }

    // Load source
    LaunchedEffect(channel.streamUrl) {
        // Zapping and the channel panel step from the playing channel's place in the list.
        vm.setChannelIndex(items.indexOfFirst { it.streamUrl == channel.streamUrl }.coerceAtLeast(0))
        // The channel index is set before loading. If the URL is not in items, indexOfFirst
        // returns -1, which is clamped to 0.
        PlayerSourceLoader(vm, player, channel, context, httpFactory, startPositionMs).invoke()
    }

    // Release
    DisposableEffect(Unit) { onDispose { player.release() } }

    val actContext = LocalContext.current
    // If the context is not an Activity, as? yields null and neither the add nor the clear of the
    // keep-screen-on flag happens.
    val lifecycleOwner = actContext as? Activity
    DisposableEffect(Unit) {
        lifecycleOwner?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose { lifecycleOwner?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
    }

    // isPlaying restarts the position polling and gates the live DVR controls.
    var isPlaying    by remember { mutableStateOf(false) }

    // This starts true, so the buffering overlay shows until the listener reports otherwise.
    var isBuffering  by remember { mutableStateOf(true) }

    var position     by remember { mutableLongStateOf(0L) }
    var duration     by remember { mutableLongStateOf(0L) }
    // The listener, watchPlaybackEnd and UpNextOverlay all write this flag.
    var playbackEnded by remember { mutableStateOf(false) }
    var audioTrackCount       by remember { mutableStateOf(0) }
    var selectedAudioTrack    by remember { mutableIntStateOf(0) }
    var subtitleTrackCount    by remember { mutableStateOf(0) }
    // Audio selection starts at 0 and subtitle selection at -1. Only the settings and audio panel
    // callbacks change them.
    var selectedSubtitleTrack by remember { mutableIntStateOf(-1) }

    // Mirror the player's state into the local Compose state
    DisposableEffect(player) {
        // The listener receives setter lambdas so it can write the Compose state above. It
        // captures the channel in effect when the player key was first used.
        val listener = BufferingEventListener(
            player, channel, vm,
            { isPlaying = it }, { playbackEnded = it }, { isBuffering = it },
            { audioTrackCount = it }, { subtitleTrackCount = it }
        )
        player.addListener(listener)
        // Removing the listener here is separate from release, which is done by its own effect.
        onDispose { player.removeListener(listener) }
    }

    // Poll position
    LaunchedEffect(isPlaying) { pollPlaybackProgress(player, { isPlaying }, { position = it }, { duration = it }) }
    // The polling effect restarts whenever isPlaying flips and reads it through a lambda, so its
    // loop sees the latest value. This effect is keyed on the player and runs once for the screen.
    LaunchedEffect(player) { watchPlaybackEnd(player, vm) { playbackEnded = it } }
    // When the sleep timer runs out, playback stops and the player closes.
    LaunchedEffect(state.sleepTimerExpired) { if (state.sleepTimerExpired) { player.pause(); onDismiss() } }

    // Live DVR seek support
    val isLive      = channel.type == "live"
    // Types other than "live", "vod" and "series" count as neither live nor VOD.
    val isVod       = channel.type == "vod" || channel.type == "series"
    // DVR controls appear only more than 12 000 ms behind the live edge. An offset of 15 000 shows
    // them and 5 000 hides them. An unknown offset (C.TIME_UNSET) is negative and fails the test.
    val showLiveDvr = isLive && isPlaying && player.isCurrentMediaItemLive && player.currentLiveOffset > 12000L

    // playbackEnded is passed both as a getter and as a setter, so the overlay can read and reset
    // it.
    UpNextOverlay(
        channel, vm, player, state, isPlaying, isVod, { playbackEnded }, nextEpisode,
        position, duration, items, onDismiss, onPlay, { playbackEnded = it }, seriesId
    )

    // The hint is rewritten whenever resizeMode changes and is shown as a toast near the end of
    // the Box.
    val resizeHint = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(state.resizeMode) { updateResizeHint(resizeHint, state) }

    // Auto-focus
    val mainBoxFR = remember { FocusRequester() }
    val filmstripFR = remember { FocusRequester() }
    // Initial focus goes to the Box so its onKeyEvent receives remote keys.
    LaunchedEffect(Unit) { mainBoxFR.requestFocus() }
    val isOverlayVisibleForFocus = state.showChannelList || state.showSettings || state.showRowsPanel ||
        state.showAudioTracks || state.showCatchup
    // Focus is re-placed whenever the overlay, any of the five panels or the error state changes.
    LaunchedEffect(state.overlayVisible, isOverlayVisibleForFocus, state.showError) {
        FocusRequestCoroutine(state, mainBoxFR, filmstripFR)
    }

    // Switches to the next item of the list, wrapping to the first other stream
    val activityProvider: (() -> Unit)? = if (items.size > 1) {
        // If the URL is not found, idx is -1 and idx + 1 picks the first item.
        val idx = items.indexOfFirst { it.streamUrl == channel.streamUrl }
        // With items A, B, C, playing B gives C. Playing C gives null from getOrNull, so the first
        // item with another URL, A, is chosen.
        val neighbour = items.getOrNull(idx + 1) ?: items.firstOrNull { it.streamUrl != channel.streamUrl }
        // With no neighbour the action is null, and ErrorLayer then gets an empty action.
        neighbour?.let { n -> { playNeighbour(seriesId, vm, channel, onEpisodeSelected, onPlay, n) } }
    } else null

    // The handler is built anew on each key press, with new holders wrapping this composition's
    // state and duration. Writes into those holders do not reach the screen's state.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black)
            .focusRequester(mainBoxFR)
            .onKeyEvent { keyEvent ->
                KeyEventHandler2(
                    vm, player, isLive, isVod, items, onPlay, onDismiss, activityProvider,
                    seriesId, isLocalFile, zapEnabled, showGroups, groupedChannels, onSwitchGroup,
                    mutableStateOf(state), mutableLongStateOf(duration), channel
                )(keyEvent)
            }
            .focusable(),
        contentAlignment = Alignment.TopStart
    ) {
        PlayerVideoSurface(player, state.resizeMode, remember { mutableStateOf<androidx.media3.ui.PlayerView?>(null) })
        // Zap mode needs more than one item and no series. It changes the buffering overlay and
        // hides ErrorLayer.
        val zapMode = items.size > 1 && seriesId == null
        BufferingOverlay(isBuffering, state.showError, zapMode)

        // Overlay
        AnimatedVisibility(visible = state.overlayVisible && !state.showError,
            enter = fadeIn(tween(200)), exit = fadeOut(tween(300))) {
            // The overlay stays hidden while an error is shown.
            PlayerOverlayContent(channel, vm, player, isLive, isVod, showLiveDvr,
                filmstripFR, items, seriesId, onEpisodeSelected, onPlay, onOpenDetails, isLocalFile,
                onOpenMenu, onDismiss, onOpenOptions, zapEnabled, state, isPlaying, position, duration,
                audioTrackCount, selectedAudioTrack, subtitleTrackCount, selectedSubtitleTrack)
        }

        // EPG
        val showBanner = state.bannerTitle != null && !state.overlayVisible
        // The programme is looked up again only when the banner title or URL changes. Non-live
        // channels get null.
        val nowProg = remember(state.bannerTitle, channel.streamUrl) {
            if (isLive && state.bannerTitle != null) vm.getNowProgram(channel) else null
        }
        // The format is read once. "12h" gives "h:mm a", and any other value gives 24-hour time.
        val timeFormat = remember {
            SimpleDateFormat(if (vm.profilePrefs("tvpro_settings").getString("time_format", "24h") != "12h") "HH:mm" else "h:mm a", Locale.getDefault())
        }
        // Progress is the elapsed share of the programme, clamped to 0..1. For 20:00–21:00 at
        // 20:15 it is 0.25.
        PlayerInfoLayer(if (showBanner) state.bannerTitle else null, state.bannerSubtitle, channel.groupName,
            state.bannerDetail, nowProg?.title, nowProg?.let {
                // Integer division floors the minutes, so 17.5 minutes left shows 17m. Past the
                // end it clamps to 0.
                val minutesLeft = ((it.end - System.currentTimeMillis()) / 60000).coerceAtLeast(0L)
                "${timeFormat.format(Date(it.start))} - ${timeFormat.format(Date(it.end))} · ${minutesLeft}m left"
            },
            nowProg?.let { ((System.currentTimeMillis() - it.start).toFloat() / (it.end - it.start)).coerceIn(0f, 1f) } ?: 0f)

        SettingsRowsContent(state.showRowsPanel, state.panelRows, items, vm, onPlay)

        if (showGroups) {
            // With showGroups, the group drawer and a preview sharing this player replace the flat
            // channel panel.
            ChannelGroupsDrawerLayer(state.showChannelList, items, vm, groupedChannels, selectedGroup.orEmpty(), onSelectGroup)
            PreviewLayer(state.showChannelList, items, state.channelListSelection, selectedGroup.orEmpty(),
                vm.hasFullAccess(), vm.profilePrefs("tvpro_settings"), player)
        } else {
            ChannelPanelLayer(state.showChannelList, items, state.channelListSelection, vm, onPlay)
        }

        if (isLive) {
            if (state.showCatchup) CatchupPanel(channel.name, vm.getCatchupEntries(channel), { entry ->
                vm.hideCatchupPanel()
                // The panel closes first. If no URL can be built nothing plays, otherwise the
                // catch-up item replaces the current one on the same player.
                vm.buildCatchupUrl(channel, entry)?.let { url ->
                    player.setMediaItem(androidx.media3.common.MediaItem.fromUri(url))
                    player.prepare()
                    player.playWhenReady = true
                }
            }, { vm.hideCatchupPanel() })
        }

        // The setters let the settings panel change the selected track indices kept above.
        SettingsPanel(state.showSettings, vm, player, audioTrackCount, selectedAudioTrack,
            subtitleTrackCount, selectedSubtitleTrack, { selectedAudioTrack = it },
            { selectedSubtitleTrack = it }, onToggleFill, isLive)
        StreamInfoPanel(state.showStreamInfo, state.streamInfo, player, vm, channel)
        SearchPanel(state.showSearch, state.searchQuery, state.searchResults, vm, onPlay)

        if (!zapMode) {
            // Without a neighbour, the error layer gets an action that does nothing.
            ErrorLayer(state.showError, channel, player, vm, onDismiss, activityProvider ?: {})
        }

        // Audio track labels: language name and label, falling back to a numbered name
        val audioTrackNames = remember(audioTrackCount) {
            // The names come from the player's current audio groups. They are recomputed only when
            // the audio track count changes.
            val names = player.currentTracks.groups
                .filter { it.type == C.TRACK_TYPE_AUDIO }
                .mapIndexed { index, group ->
                    val format = group.getTrackFormat(0)
                    val language = format.language
                    val languageName = if (language != null) {
                        try {
                            // A name is kept only if it is non-blank and differs from the code, so
                            // a code Locale cannot resolve counts as no name. "de" gives "German"
                            // under an English default locale.
                            Locale(language).displayLanguage.takeIf { it.isNotBlank() && it != language }
                        } catch (e: Exception) {
                            null
                        }
                    } else null
                    val label = format.label?.takeIf { it.isNotBlank() }
                    when {
                        // With language "English", label "Commentary" gives "English –
                        // Commentary". Label "English Stereo" already contains the name, so the
                        // next branch gives "English".
                        languageName != null && label != null && !label.contains(languageName) ->
                            "$languageName \u2013 $label"
                        languageName != null -> languageName
                        label != null -> label
                        else -> "Track ${index + 1}"
                    }
                }
            // If the count is positive but no audio groups are found, numbered placeholders are
            // used.
            if (names.isEmpty()) List(audioTrackCount) { "Track ${it + 1}" } else names
        }
        // Picking a track updates selectedAudioTrack through the handler's callback.
        AudioPanelLayer(state.showAudioTracks, audioTrackNames, selectedAudioTrack,
            TrackSelectionHandler(0, player) { selectedAudioTrack = it },
            { vm.hideAudioTracks() })

        // The manager is fetched once, and the indicator follows its flow of URLs being recorded.
        val recordingManager = remember { RecordingManager.getInstance(context) }
        val activeRecordings = recordingManager.activeUrls.collectAsState()
        if (activeRecordings.value.contains(channel.streamUrl)) {
            RecordingIndicator()
        }

        // ── Player Toast ──────────────────────────────────────────────────────────
        state.toastMessage?.let { ToastOverlay(it) }
        // The resize hint and the view model toast can show at the same time.
        resizeHint.value?.let { ToastOverlay(it) }
        ResumeLayer(state.showResumeDialog, state.resumePositionMs, player, vm, channel)
        NextEpisodeLayer(state.showNextEpisodeBar, state.nextEpisode, state.nextEpisodeCountdown, vm, onPlay)
        // The zap banner shows the channel just switched to, with its programmes now and next.
        val zapNow = remember(state.zapLabel) { if (isLive) vm.getNowProgram(channel) else null }
        // Both programmes are refreshed only when the zap label changes. They read the channel of
        // that composition, and non-live channels get empty text.
        val zapNext = remember(state.zapLabel) { if (isLive) vm.getNextProgram(channel) else null }
        ZapLayer(state.zapLabel, zapNow?.title.orEmpty(), zapNow?.description.orEmpty(), zapNext?.title.orEmpty(),
            zapNext?.description.orEmpty(), state.zapPositionText.orEmpty(), 1f)
    }
}
