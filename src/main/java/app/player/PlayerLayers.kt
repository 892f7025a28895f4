/*
 * Builds the overlay layers of a video player screen as separate composables, each drawn over a
 * shared ExoPlayer surface. Most layers take a show flag plus data, wrap their panel in
 * AnimatedVisibility or a plain if, and route select or close actions back to PlayerViewModel
 * methods such as hideChannelPanel or dismissResume. Several layers also act on the same
 * ExoPlayer: the preview layer changes its volume, the resume layer seeks it, and the error layer
 * hands it to the view model for a retry. The BoxScope extensions align themselves with Box
 * alignments, so they must be called inside a Box.
 */
package app.player

import androidx.compose.material.icons.rounded.ErrorOutline
import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.backtotop.PreviewWindow
import theme.OnSurface
import theme.SecondaryText
import theme.accentColor
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

/**
 * Hosts the ExoPlayer output and publishes the created [PlayerView] through [playerViewRef].
 */
@Composable
fun PlayerVideoSurface(
    player: ExoPlayer,
    resizeMode: Int,
    playerViewRef: MutableState<PlayerView?>
) {
    // The factory runs only once, when the view is first created, while update runs again on each
    // recomposition. A later change to resizeMode therefore only reaches the view through update,
    // and both blocks set playerViewRef so the holder always sees the live view.
    AndroidView(
        factory = { context ->
            PlayerView(context).apply {
                this.player = player
                // The built-in PlayerView controls are turned off, so this view only renders the
                // video.
                useController = false
                this.resizeMode = resizeMode
                // Publishing the view here makes it available from the first composition, before
                // update has ever run.
                playerViewRef.value = this
            }
        },
        modifier = Modifier.fillMaxSize(),
        update = { view ->
            view.resizeMode = resizeMode
            playerViewRef.value = view
        }
    )
}

/**
 * Shows "Stream not available" when playback failed, otherwise a spinner while buffering.
 */
@Composable
fun BufferingOverlay(
    isBuffering: Boolean,
    hasPlaybackError: Boolean,
    isStreamUnavailable: Boolean
) {
    // The error case comes first, and any playback error also hides the spinner. For example,
    // hasPlaybackError = true with isStreamUnavailable = false and isBuffering = true draws
    // nothing at all.
    if (hasPlaybackError && isStreamUnavailable) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // No content description is given, so the icon is decorative.
                Icon(Icons.Rounded.ErrorOutline, null, Modifier.size(36.dp), tint = SecondaryText)
                Text(
                    "Stream not available",
                    color = SecondaryText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    } else if (isBuffering && !hasPlaybackError) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(
                modifier = Modifier.size(52.dp),
                color = accentColor(),
                strokeWidth = 3.dp
            )
        }
    }
}

/**
 * Shows the zap info while channelName is non-null, anchored 90dp above the bottom centre. It
 * slides in from its own full height in 220ms and leaves more slowly, in 320ms.
 */
@Composable
fun BoxScope.ZapLayer(
    channelName:    String?,
    epgNowText:     String,
    epgNowDesc:     String,
    nextProgText:   String,
    nextProgDesc:   String,
    channelNumText: String,
    zapInfoAlpha:   Float
) {
    AnimatedVisibility(
        visible    = channelName != null,
        modifier   = Modifier
            .align(androidx.compose.ui.Alignment.BottomCenter)
            .padding(bottom = 90.dp),
        enter      = slideInVertically(tween(220)) { it } + fadeIn(tween(180)),
        exit       = slideOutVertically(tween(320)) { it } + fadeOut(tween(320))
    ) {
        ZapInfoOverlay(
            channelName = channelName,
            epgNowText = epgNowText,
            epgNowDescription = epgNowDesc,
            nextProgrammeText = nextProgText,
            nextProgrammeDescription = nextProgDesc,
            channelNumberText = channelNumText,
            overlayAlpha = zapInfoAlpha
        )
    }
}

/**
 * The channel-history bar shown at the bottom of the screen while [show] is set
 * and there are recent channels.
 */
@Composable
fun BoxScope.ChannelHistoryLayer(
    show: Boolean,
    recentChannels: List<Channel>,
    allChannels: List<Channel>,
    vm: PlayerViewModel,
    onSelect: (Channel) -> Unit
) {
    AnimatedVisibility(
        visible  = show && recentChannels.isNotEmpty(),
        modifier = Modifier.align(Alignment.BottomCenter),
        enter    = slideInVertically(tween(220)) { it } + fadeIn(tween(180)),
        exit     = slideOutVertically(tween(220)) { it } + fadeOut(tween(220))
    ) {
        // Both selecting a channel and dismissing hide the history through the view model.
        // Selecting then forwards the chosen channel to onSelect.
        ChannelHistoryPanel(recentChannels, { vm.hideChannelHistory(); onSelect(it as Channel) }, { vm.hideChannelHistory() })
    }
}

/**
 * The group-selection drawer; hidden while the channel list is empty.
 */
@Composable
fun ChannelGroupsDrawerLayer(
    show: Boolean,
    filteredList: List<Channel>,
    vm: PlayerViewModel,
    liveGroups: Map<String, List<Channel>>,
    selectedGroup: String,
    onSelectGroup: (String) -> Unit
) {
    // Collecting the view model state makes the drawer recompose whenever that state changes.
    val uiState by vm.state.collectAsState()
    // A positive full-width offset makes the drawer slide in from, and back out to, the right
    // edge.
    AnimatedVisibility(
        visible = show && filteredList.isNotEmpty(),
        enter   = slideInHorizontally(tween(200)) { it },
        exit    = slideOutHorizontally(tween(200)) { it }
    ) {
        ChannelGroupsDrawer(liveGroups, selectedGroup, filteredList, uiState, onSelectGroup)
    }
}

/**
 * Shows a small preview of the channel at currentIndex at the bottom-left of the screen. This
 * happens only while show is set, the stored preference is on and previewInDrawerEnabled is true,
 * and the main player is muted for as long as the preview lasts.
 */
@Composable
fun BoxScope.PreviewLayer(
    show: Boolean,
    channels: List<Channel>,
    currentIndex: Int,
    selectedCategory: String,
    previewInDrawerEnabled: Boolean,
    settingsPrefs: SharedPreferences,
    player: ExoPlayer
) {
    // The preference is read once, with a default of false, when the state is first remembered.
    // After that, only the listener below updates it.
    var previewEnabled by remember {
        mutableStateOf(
            settingsPrefs.getBoolean("preview_in_drawer_enabled", false)
        )
    }
    // Keeps the toggle in sync with changes made in the settings screen.
    DisposableEffect(settingsPrefs) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "preview_in_drawer_enabled") {
                previewEnabled = settingsPrefs.getBoolean("preview_in_drawer_enabled", false)
            }
        }
        // The listener is registered when the effect starts and unregistered when it is disposed,
        // or when settingsPrefs changes, so it never outlives this composition.
        settingsPrefs.registerOnSharedPreferenceChangeListener(listener)
        onDispose { settingsPrefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    var previewChannel by remember { mutableStateOf<Channel?>(null) }
    // The main player stays muted while a preview is active.
    LaunchedEffect(previewChannel, player) {
        // Volume is set straight to full when the preview ends, not back to any level it had
        // before.
        if (previewChannel != null) {
            player.volume = 0f
        } else {
            player.volume = 1f
        }
    }

    // The preview channel is only recomputed when one of these keys changes. An index past the end
    // of channels, such as 3 in a two-item list, gives null through getOrNull, so no preview is
    // shown.
    LaunchedEffect(currentIndex, show, previewEnabled, previewInDrawerEnabled, selectedCategory) {
        previewChannel = channels.getOrNull(currentIndex)
            ?.takeIf { show && previewEnabled && previewInDrawerEnabled }
    }

    // With no preview channel the composable returns early and draws nothing.
    val previewChannelForWindow = previewChannel ?: return
    // The format is read once per prefs instance; both a missing value and a null value fall back
    // to "auto".
    val streamFormat = remember(settingsPrefs) {
        settingsPrefs.getString("stream_format", "auto") ?: "auto"
    }
    // Dismissing clears previewChannel, which unmutes the main player through the effect above. A
    // later change to one of the effect keys can show the preview again. The window takes 30% of
    // the width at a 16:9 ratio.
    PreviewWindow(
        channel = previewChannelForWindow,
        streamFormat = streamFormat,
        onDismiss = { previewChannel = null },
        modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(start = 16.dp, bottom = 16.dp)
            .fillMaxWidth(0.30f)
            .aspectRatio(16f / 9f)
    )
}

/**
 * The channel-list panel; hidden while [filteredList] is empty.
 */
@Composable
fun ChannelPanelLayer(
    show: Boolean,
    filteredList: List<Channel>,
    currentIndex: Int,
    vm: PlayerViewModel,
    onSelectChannel: (Channel) -> Unit
) {
    AnimatedVisibility(
        visible  = show && filteredList.isNotEmpty(),
        enter    = slideInHorizontally(tween(200)) { it },
        exit     = slideOutHorizontally(tween(200)) { it }
    ) {
        // The panel opens at the last played channel, or at 0 when it is not in the list.
        val initialIndex = filteredList.indexOfFirst { it.streamUrl == vm.state.value.lastPlayedUrl }.coerceAtLeast(0)
        // The handler is remembered against its three inputs, so the panel gets the same lambda
        // across recompositions until one of them changes.
        val onSelect = remember(vm, filteredList, onSelectChannel) { channelClickHandler(vm, filteredList, onSelectChannel) }
        // The index-change lambda is remembered per view model so that it keeps a stable identity.
        InPlayerChannelPanel(filteredList, initialIndex, onSelect, { vm.hideChannelPanel() }, currentIndex, remember(vm) { { i: Int -> vm.setChannelIndex(i) } }, null)
    }
}

/**
 * Slides in from the left edge, because the offset is a negative full width. The panel is drawn
 * only when a channel is given, and choosing an entry passes that entry's start value to
 * onPlayCatchup.
 */
@Composable
fun CatchupPanelLayer(
    show: Boolean,
    channel: Channel?,
    vm: PlayerViewModel,
    onPlayCatchup: (Long) -> Unit
) {
    AnimatedVisibility(
        visible = show,
        enter   = slideInHorizontally(tween(200)) { -it },
        exit    = slideOutHorizontally(tween(200)) { -it }
    ) {
        if (channel != null) CatchupPanel(channel.name, vm.getCatchupEntries(channel), { onPlayCatchup(it.start) }, { vm.hideCatchupPanel() })
    }
}

/**
 * Offers to resume at [positionMs] or to start the channel over.
 */
@Composable
fun ResumeLayer(
    show: Boolean,
    positionMs: Long,
    player: ExoPlayer,
    vm: PlayerViewModel,
    channel: Channel?
) {
    // Resume seeks to the saved position and then dismisses. Start over seeks to 0, clears the
    // saved progress when a channel is known, and then dismisses.
    if (show) {
        ResumeDialog(
            positionMs,
            {
                player.seekTo(positionMs)
                vm.dismissResume()
            },
            {
                player.seekTo(0L)
                channel?.let { vm.clearProgress(it) }; vm.dismissResume()
            }
        )
    }
}

/**
 * Fades in at the bottom-right corner with 32dp padding. Playing the next item calls
 * consumeAutoPlay before onPlayNext, and dismissing only calls dismissNextEpisode.
 */
@Composable
fun BoxScope.NextEpisodeLayer(
    show: Boolean,
    channel: Channel?,
    index: Int,
    vm: PlayerViewModel,
    onPlayNext: (Channel) -> Unit
) {
    AnimatedVisibility(
        visible  = show,
        modifier = Modifier.align(Alignment.BottomEnd).padding(32.dp),
        enter    = fadeIn(tween(400)),
        exit     = fadeOut(tween(300))
    ) {
        if (channel != null) NextEpisodeBar(channel, index, { vm.consumeAutoPlay(); onPlayNext(channel) }, { vm.dismissNextEpisode() })
    }
}

/**
 * Track picker; only shown when there is more than one audio track.
 */
@Composable
fun BoxScope.AudioPanelLayer(
    visible: Boolean,
    audioTrackNames: List<String>,
    selectedIndex: Int,
    onSelectAudio: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    // With one track or none, nothing is drawn even when visible is true. Picking a track applies
    // it first and then closes the panel.
    if (visible && audioTrackNames.size > 1) {
        AudioTrackPanel(
            audioTrackNames,
            selectedIndex,
            { index ->
                onSelectAudio(index)
                onDismiss()
            },
            onDismiss
        )
    }
}

/**
 * Error dialog; the message comes from the view model's state.
 */
@Composable
fun ErrorLayer(
    show: Boolean,
    channel: Channel,
    player: ExoPlayer,
    vm: PlayerViewModel,
    onDismiss: () -> Unit,
    onSecondaryAction: () -> Unit
) {
    if (show) {
        // The retry action is remembered against the view model, player and channel, and passes
        // the player and channel to vm.retry.
        val handleRetry = remember(vm, player, channel) {
            {
                vm.retry(player, channel)
            }
        }
        PlayerErrorOverlay(
            handleRetry,
            onDismiss,
            onSecondaryAction,
            vm.state.collectAsState().value.errorMessage,
            channel.streamUrl.startsWith("file://")
        )
    }
}

@Composable
fun BoxScope.RecordingIndicator() {
    // The alpha moves from 1 to 0.3 over 800ms and then reverses, so one full pulse takes 1.6s.
    val infinite   = rememberInfiniteTransition(label = "rec_pulse")
    val recAlpha   by infinite.animateFloat(
        initialValue  = 1f, targetValue = 0.3f,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
        label         = "rec_alpha"
    )
    Row(
        modifier = Modifier
            .align(androidx.compose.ui.Alignment.TopStart)
            .padding(start = 20.dp, top = 16.dp)
            .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the dot uses the pulsing alpha; the "REC" label stays fully opaque.
        Box(modifier = Modifier.size(8.dp).background(Color(0xFFFF1744).copy(alpha = recAlpha), CircleShape))
        Text("REC", color = Color(0xFFFF1744), fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
    }
}

@Composable
fun BoxScope.ToastOverlay(message: String) {
    // Anchored 60dp above the bottom centre on a 75% black rounded backdrop, which sits lower than
    // the zap layer's 90dp offset.
    Box(
        modifier         = Modifier
            .align(androidx.compose.ui.Alignment.BottomCenter)
            .padding(bottom = 60.dp)
            .background(Color.Black.copy(alpha = 0.75f), RoundedCornerShape(8.dp))
            .padding(horizontal = 20.dp, vertical = 10.dp),
        contentAlignment = androidx.compose.ui.Alignment.TopStart
    ) {
        Text(message, color = OnSurface, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}
