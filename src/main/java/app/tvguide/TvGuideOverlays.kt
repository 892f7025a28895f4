/*
 * Builds the TV guide's Compose overlays: three remote-driven menu dialogs (adding a channel to
 * custom groups, channel options, programme details), a full-screen player with its side panels,
 * an "up next" card, a round icon button, and two helpers for aspect mode and captions. The three
 * menu dialogs share one pattern: they request focus in a first effect, then set isReady, and only
 * after that accept keys and dismiss requests. Each tracks a focused index, moves it with Up/Down,
 * and maps Enter or Center to a callback. The full-screen player keeps its panel flags in local
 * state and changes them from the remote command pushed in through remoteCommand and
 * remoteCommandId. It reports panel and drawer visibility back through callbacks.
 */
package app.tvguide

import androidx.compose.material.icons.rounded.ErrorOutline
import android.content.SharedPreferences

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import app.backtotop.drawChannelGroups
import app.player.AudioTrackPicker
import app.player.DrawerChannelPreview
import theme.AppColors

import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import com.almenix.tv.data.models.TimeFormatHolder

/** Player resize modes (AspectRatioFrameLayout values) with their labels. */
val scaleModes = listOf(0 to "Fit", 3 to "Fill", 4 to "Zoom")

/**
 * Dialog that toggles one channel's membership in each custom group and offers "+ New Group" and
 * Back; the D-pad moves a highlight over customGroups.size + 2 rows, and the highlighted row gets
 * the accent background.
 */
@Composable
fun AddToGroupSubPopup(
    channelName: String,
    channelStreamUrl: String,
    customGroups: List<String>,
    initialMembership: Map<String, Boolean>,
    onToggle: (String) -> Unit,
    onCreateNewAndAdd: () -> Unit,
    onBack: () -> Unit,
) {
    // Focus target for the whole dialog column, so the column's onKeyEvent receives every remote
    // key.
    val focusRequester = remember { FocusRequester() }
    // Stays false until the first effect has requested focus; key events and dismiss requests that
    // arrive before then are ignored.
    var isReady by remember { mutableStateOf(false) }
    // 0 = create new, 1..N = groups, N + 1 = back
    var focusedIndex by remember { mutableIntStateOf(0) }
    // Example: customGroups ["News", "Kids"] gives 4 rows, where index 0 is New Group, 1 is News,
    // 2 is Kids and 3 is Back.
    val totalItems = customGroups.size + 2
    // Scroll state of the inner row list, moved by the auto-scroll effect and not by focus.
    val scrollState = rememberScrollState()

    // Membership as shown in the popup
    var membership by remember(channelStreamUrl, customGroups) { mutableStateOf(initialMembership) }

    // Runs once per entry into composition; a failed focus request is swallowed, and isReady is
    // set either way.
    LaunchedEffect(Unit) {
        // requestFocus can throw if the modifier is not yet attached; runCatching keeps that from
        // aborting the effect before isReady is set.
        runCatching { focusRequester.requestFocus() }
        isReady = true
    }

    // Auto-scroll to focused item
    LaunchedEffect(focusedIndex, scrollState.maxValue) {
        // Scrolls in proportion to the focused row, and reruns when maxValue changes after layout.
        // Example: maxValue 600 with 4 rows and focus on row 2 gives 600 * 2 / 3 = 400. The guard
        // avoids division by zero, although totalItems is always at least 2 here.
        if (totalItems > 1) {
            // Integer arithmetic multiplies first, so the last row lands exactly at maxValue and
            // row 0 at 0.
            scrollState.animateScrollTo(scrollState.maxValue * focusedIndex / (totalItems - 1))
        }
    }

    // Outside taps and the system back path call onBack only once the popup is ready.
    Dialog(
        onDismissRequest = { if (isReady) onBack() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The key handler sits on this focusable column, so rows are plain Text; only the
            // focusedIndex highlight shows the selection.
            Column(
                modifier = Modifier
                    .background(Color(0xFF12122A), RoundedCornerShape(14.dp))
                    .padding(20.dp)
                    .focusRequester(focusRequester)
                    .focusable()
                    .onKeyEvent { event ->
                        if (!isReady || event.type != KeyEventType.KeyDown) return@onKeyEvent false
                        // Handles KeyDown only; returning true consumes the key, and other keys
                        // return false so they can propagate.
                        when (event.key) {
                            Key.DirectionUp -> {
                                // Clamped at the first row with no wrap-around; the key is still
                                // consumed at the edge.
                                if (focusedIndex > 0) focusedIndex--
                                true
                            }
                            Key.DirectionDown -> {
                                // Clamped at the Back row, which is totalItems - 1.
                                if (focusedIndex < totalItems - 1) focusedIndex++
                                true
                            }
                            // Enter and D-pad center act the same.
                            Key.Enter, Key.DirectionCenter -> {
                                // Row 0 and the last row are actions; every index in between maps
                                // to customGroups[index - 1].
                                when (focusedIndex) {
                                    // Creating a group is left entirely to the caller; membership
                                    // is not changed here.
                                    0 -> onCreateNewAndAdd()
                                    totalItems - 1 -> onBack()
                                    else -> {
                                        // focusedIndex is between 1 and totalItems - 2 here, so
                                        // the lookup stays in range.
                                        val group = customGroups[focusedIndex - 1]
                                        // Flips the shown state at once: an absent or false entry
                                        // becomes true, and true becomes false. onToggle then lets
                                        // the caller persist it.
                                        membership = membership + (group to (membership[group] != true))
                                        // Called after the local flip, so the checkmark changes
                                        // even if the caller's membership map reaches this dialog
                                        // later or never does.
                                        onToggle(group)
                                    }
                                }
                                true
                            }
                            // Back is handled here as well as through onDismissRequest, and it is
                            // not gated beyond the isReady check above.
                            Key.Back -> {
                                onBack()
                                true
                            }
                            else -> false
                        }
                    },
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The channel name is a single-line header that is not part of the focusable row
                // indices.
                Text(
                    channelName,
                    color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                // The same index scheme as the key handler, so the rows drawn and the rows acted
                // on always agree.
                Column(modifier = Modifier.verticalScroll(scrollState)) {
                    for (index in 0 until totalItems) {
                        // Group rows get a checkmark prefix when membership is true; a missing
                        // entry counts as not a member.
                        val label = when (index) {
                            0 -> "+ New Group"
                            totalItems - 1 -> "\u2190 Back"
                            else -> {
                                val group = customGroups[index - 1]
                                // Reads the local membership, not initialMembership, so toggles
                                // show before any caller update.
                                if (membership[group] == true) "\u2713 $group" else group
                            }
                        }
                        // Each row is rebuilt on every focus change, since the background depends
                        // on focusedIndex.
                        Text(
                            label,
                            color = AppColors.textPrimary, fontSize = 14.sp,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    if (index == focusedIndex) AppColors.accent.copy(alpha = 0.25f) else Color.Transparent,
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(horizontal = 12.dp, vertical = 8.dp)
                        )
                    }
                }
            }
        }
    }
}


/**
 * Channel context menu whose entry list depends on flags and on which optional callbacks are
 * present. Catch-up programmes are listed as extra rows, and hiding a channel needs two presses in
 * a row.
 */
@Composable
fun ChannelOptionsPopup(
    channel: Channel,
    currentEntry: EpgEntry?,
    isCurrentChannel: Boolean,
    isFavorite: Boolean,
    catchupEntries: List<EpgEntry>,
    hasCatchup: Boolean,
    isPinned: Boolean,
    onPin: (() -> Unit)?,
    onHide: (() -> Unit)?,
    onAddToGroup: (() -> Unit)?,
    onWatch: () -> Unit,
    onFavorite: () -> Unit,
    onCatchup: (EpgEntry) -> Unit,
    onDismiss: () -> Unit
) {
    // Focus target for the key-handling column below.
    val focusRequester = remember { FocusRequester() }
    // Set after the focus request; until then keys and dismiss requests are dropped.
    var isReady by remember { mutableStateOf(false) }

    // Runs once on entry, in the same order as the other dialogs: request focus, then enable
    // input.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
        isReady = true
    }

    // A null callback removes its row from the menu; the booleans, not the lambdas, are the
    // remember keys.
    val canAddToGroup = onAddToGroup != null
    val canPin = onPin != null
    val canHide = onHide != null
    // Menu entries; catch-up programmes are appended after "Close"
    val options = remember(isCurrentChannel, isFavorite, isPinned, hasCatchup, catchupEntries, canAddToGroup, canPin, canHide) {
        // Example: a channel that is not current, not a favourite, with only onPin given and no
        // catch-up, gives Watch, Favorite, Pin to Top, Close.
        buildList {
            // Watch is left out when this channel is already playing, so index 0 then lands on
            // Favorite.
            if (!isCurrentChannel) add(ChannelMenuOption("watch", "Watch"))
            add(ChannelMenuOption("fav", if (isFavorite) "Unfavorite" else "Favorite"))
            if (canPin) add(ChannelMenuOption("pin", if (isPinned) "Unpin from Top" else "Pin to Top"))
            if (canAddToGroup) add(ChannelMenuOption("addToGroup", "Add to Group \u2192"))
            // isDestructive only changes the row colour to the error colour; the confirmation
            // logic keys off "hide".
            if (canHide) add(ChannelMenuOption("hide", "Hide Channel", isDestructive = true))
            // Close always comes before any catch-up rows, so catch-up programmes sit at the end
            // of the list.
            add(ChannelMenuOption("close", "Close"))
            // Nothing is added when hasCatchup is false, even if catchupEntries is not empty.
            if (hasCatchup) {
                for (catchupEntry in catchupEntries) {
                    // Every catch-up row shares the key "catchup"; the EpgEntry carried in the
                    // option tells them apart.
                    add(ChannelMenuOption("catchup", catchupEntry.title, catchupEntry))
                }
            }
        }
    }
    // Not reset when options is rebuilt, so a shorter list can leave focus past the end. getOrNull
    // below then makes Enter do nothing.
    var focusedIndex by remember { mutableIntStateOf(0) }
    // Armed by the first press on Hide. Any Up/Down move or a dismiss request disarms it.
    var confirmHide by remember { mutableStateOf(false) }
    // Scroll state for the option list, which can grow long with catch-up rows.
    val scrollState = rememberScrollState()

    // Auto-scroll to focused item
    LaunchedEffect(focusedIndex, scrollState.maxValue) {
        // The same proportional auto-scroll as the group popup, keyed on focusedIndex and
        // maxValue. With a single option it never runs.
        if (options.size > 1) {
            // Example: 10 options, maxValue 900 and focus 3 gives 900 * 3 / 9 = 300.
            scrollState.animateScrollTo(scrollState.maxValue * focusedIndex / (options.size - 1))
        }
    }

    // A first dismiss request while Hide is armed only disarms it; a second request closes the
    // popup if it is ready.
    Dialog(
        onDismissRequest = {
            if (confirmHide) {
                // This keeps the dialog open, so an outside tap or back cancels the pending hide
                // instead of closing.
                confirmHide = false
            } else if (isReady) {
                // Reached only when nothing is pending and input is enabled.
                onDismiss()
            }
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(
                modifier = Modifier
                    .background(Color(0xFF12122A), RoundedCornerShape(14.dp))
                    .padding(20.dp)
                    .focusRequester(focusRequester)
                    .focusable()
                    .onKeyEvent { event ->
                        if (!isReady || event.type != KeyEventType.KeyDown) return@onKeyEvent false
                        // Handles KeyDown only; unlike the group popup there is no Key.Back
                        // branch, so back reaches onDismissRequest.
                        when (event.key) {
                            Key.DirectionUp -> {
                                // Clamped at the top, and any vertical move disarms Hide.
                                if (focusedIndex > 0) focusedIndex--
                                confirmHide = false
                                true
                            }
                            Key.DirectionDown -> {
                                // Clamped at the last option, and the move disarms Hide.
                                if (focusedIndex < options.size - 1) focusedIndex++
                                confirmHide = false
                                true
                            }
                            // Enter or Center runs the focused option's action by its key string.
                            Key.Enter, Key.DirectionCenter -> {
                                // Null when focus is out of range, and then no branch matches.
                                val option = options.getOrNull(focusedIndex)
                                // Callbacks are not followed by a local close; dismissing after an
                                // action is up to the caller, except for "close".
                                when (option?.key) {
                                    "watch" -> onWatch()
                                    "fav" -> onFavorite()
                                    "pin" -> onPin?.invoke()
                                    "addToGroup" -> onAddToGroup?.invoke()
                                    "hide" -> if (confirmHide) {
                                        // Second press in a row on Hide; confirmHide stays true
                                        // afterwards, and the caller is expected to remove the
                                        // popup.
                                        onHide?.invoke()
                                    } else {
                                        // First press only arms the confirmation, and the label is
                                        // then drawn bold as the cue.
                                        confirmHide = true
                                    }
                                    "close" -> onDismiss()
                                    "catchup" -> option?.entry?.let(onCatchup)
                                }
                                // Enter and Center are consumed even when no option matched.
                                true
                            }
                            else -> false
                        }
                    },
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The header shows the channel name and, when known, the current programme;
                // neither is focusable.
                Text(
                    channel.name,
                    color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
                // The programme line is left out entirely when there is no EPG entry.
                if (currentEntry != null) {
                    Text(
                        currentEntry.title,
                        color = AppColors.textSecondary, fontSize = 12.sp,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                }
                // Rows are drawn from the same options list the keys act on, so index and label
                // always match.
                Column(modifier = Modifier.verticalScroll(scrollState)) {
                    // Bold appears only on the focused row while confirmHide is set, which can
                    // only be the Hide row, because moving disarms it.
                    options.forEachIndexed { index, option ->
                        Text(
                            option.label,
                            color = if (option.isDestructive) AppColors.error else AppColors.textPrimary,
                            fontSize = 14.sp,
                            fontWeight = if (index == focusedIndex && confirmHide) FontWeight.Bold else null,
                            maxLines = 1, overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    if (index == focusedIndex) AppColors.accent.copy(alpha = 0.25f) else Color.Transparent,
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(horizontal = 12.dp, vertical = 8.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Round 40 dp icon button whose label appears above it only while it is selected.
 */
@Composable
fun FsIconButton(selected: Boolean, label: String = "", content: @Composable () -> Unit) {
    // The label slot is always the same height, so neighbouring buttons stay level whether or not
    // their labels show.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // An empty label never shows and reserves no space.
        if (selected && label.isNotEmpty()) {
            Text(
                label,
                modifier = Modifier.padding(bottom = 4.dp),
                color = AppColors.textPrimary,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold
            )
        } else {
            // Reserves the label's space while it is hidden; 0 dp when there is no label at all.
            Spacer(Modifier.height(if (label.isNotEmpty()) 18.dp else 0.dp))
        }
        // Selection swaps the fill to the primary text colour and thickens the border to the
        // accent colour.
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(
                    if (selected) AppColors.textPrimary else Color.White.copy(alpha = 0.12f),
                    CircleShape
                )
                .border(
                    if (selected) 2.5.dp else 1.5.dp,
                    if (selected) AppColors.accent else Color.White.copy(alpha = 0.18f),
                    CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // The content is centred in the circle; the caller supplies the icon.
            content()
        }
    }
}

/**
 * Full-screen playback screen. It hosts a PlayerView plus overlays for errors, buffering,
 * recording, controls, recents, settings, the audio picker, the channel drawer, the programme
 * list, the aspect label and the channel banner. Panel flags live here, and they change through
 * remote commands (see the remoteCommandId effect) or clicks. Each change is reported back through
 * onOverlayOpenChanged and onDrawerOpenChanged.
 */
@Composable
fun InlineFullscreenPlayer(
    player: ExoPlayer,
    settingsPrefs: SharedPreferences,
    channel: Channel?,
    currentEntry: EpgEntry?,
    nextEntry: EpgEntry?,
    isBuffering: Boolean,
    showControls: Boolean,
    channelIndex: Int,
    channelCount: Int,
    recentChannels: List<Channel>,
    channels: List<Channel>,
    isFavorite: Boolean,
    isCatchup: Boolean,
    hasCatchup: Boolean,
    onTap: () -> Unit,
    onBack: () -> Unit,
    onGoLive: () -> Unit,
    onPrevChannel: () -> Unit,
    onNextChannel: () -> Unit,
    onSelectChannel: (Channel) -> Unit,
    onOpenGuide: () -> Unit,
    onUnhandledCommand: (String?) -> Unit,
    onRecentsClosed: () -> Unit,
    favoriteIds: Set<Int>,
    onToggleFavorite: (Channel) -> Unit,
    channelPrograms: List<EpgEntry>,
    onSelectProgram: (EpgEntry) -> Unit,
    hasEpg: Boolean,
    streamError: Boolean,
    focusedButtonIndex: Int,
    focusedRow: Int,
    upcomingEntries: List<EpgEntry>,
    remoteCommand: String?,
    remoteCommandId: Int,
    onOverlayOpenChanged: (Boolean) -> Unit,
    onDrawerOpenChanged: (Boolean) -> Unit,
    isRecording: Boolean,
    isRecordingScheduled: Boolean,
    isPremium: Boolean,
    onShowMessage: (String) -> Unit,
    channelGroups: Map<String, List<Channel>>,
    currentGroup: String,
    onSelectGroup: (String) -> Unit,
    isTvDevice: Boolean,
) {
    // Scope for timers that must outlive a single effect run: the banner, the aspect label and the
    // sleep timer. It is cancelled when this composable leaves.
    val scope = rememberCoroutineScope()
    // Index into scaleModes; only cycleScaleMode advances it, wrapping after the last mode.
    val scaleModeIndex = remember { mutableIntStateOf(0) }
    // Destructures the current mode into the resize value and its label; scaleName feeds the
    // settings row and the centre label.
    val (scaleMode, scaleName) = scaleModes[scaleModeIndex.intValue]
    // Set by the AndroidView factory so later mode changes can reach the existing view.
    var playerView by remember { mutableStateOf<PlayerView?>(null) }
    // Reruns on every scaleMode change; while playerView is still null it does nothing, and the
    // factory applies the mode instead.
    LaunchedEffect(scaleMode) {
        playerView?.resizeMode = scaleMode
    }
    // Drives the large centre label that briefly names the new aspect mode.
    val showScaleLabel = remember { mutableStateOf(false) }
    // The pending hide job for that label, so a quick second cycle restarts the 1.5 s window.
    val scaleLabelJob = remember { mutableStateOf<Job?>(null) }
    // Starts true, so the first cycleScaleMode call after entering composition changes the mode
    // without showing the label.
    val skipScaleLabel = remember { mutableStateOf(true) }
    // Visibility of the channel info banner at the top.
    var showChannelBanner by remember { mutableStateOf(false) }
    // Last channel id seen, used to tell a real switch from the first channel shown.
    var previousChannelId by remember { mutableStateOf<Int?>(null) }
    // Pending hide job for the banner; it is cancelled when another switch happens within the
    // window.
    var channelBannerJob by remember { mutableStateOf<Job?>(null) }

    // Briefly show the channel banner after a channel switch
    LaunchedEffect(channel?.id) {
        // A null channel leaves both the banner and previousChannelId unchanged.
        val current = channel ?: return@LaunchedEffect
        // There is no banner for the first channel after entering composition; only a change from
        // a known id shows it.
        if (previousChannelId != null && previousChannelId != current.id) {
            // The job is launched in the composable's scope, not the effect's, so an effect
            // restart does not cancel it; it is cancelled here instead.
            channelBannerJob?.cancel()
            showChannelBanner = true
            channelBannerJob = scope.launch {
                // The banner stays for 2.5 s after the most recent switch.
                delay(2500)
                showChannelBanner = false
            }
        }
        // Updated on every non-null run, including the first, so the next switch compares against
        // it.
        previousChannelId = current.id
    }

    // Held as state so the same object can be handed to TvGuideOverlay; it starts from the
    // player's current isPlaying value.
    val isPlayingState = remember { mutableStateOf(player.isPlaying) }
    var isPlaying by isPlayingState
    // Behind live: catch-up, paused, or a live stream more than 12 s behind its edge; the bar then offers GO LIVE.
    var paused by remember { mutableStateOf(!player.playWhenReady) }
    // Handed to trackLiveSeek and read here only as part of behindLive.
    val lagging = remember { mutableStateOf(false) }
    // Keyed on the player; a different player restarts it.
    LaunchedEffect(player) { trackLiveSeek(player, mutableStateOf(true), lagging, false) }
    // Any one of catch-up, paused or lagging makes the goLive tab appear in tabNames.
    val behindLive = isCatchup || paused || lagging.value
    // The listener mirrors player callbacks into Compose state; keyed on the player, so a new
    // instance swaps the registration.
    DisposableEffect(player) {
        // Only playing state and play-when-ready are followed; the other callbacks keep their
        // empty defaults.
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                // Writes through the delegated isPlayingState, which TvGuideOverlay also reads.
                isPlaying = playing
            }
            // Pausing through playWhenReady sets paused, which feeds behindLive.
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) { paused = !playWhenReady }
        }
        // Added on effect start; the paired removal in onDispose stops callbacks into a composable
        // that has left.
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }

    // Local caption flag; only toggleClosedCaptions flips it, and it starts off whatever the
    // player's text settings are.
    val captionsEnabled = remember { mutableStateOf(false) }
    // Keyed on the Tracks object read at this recomposition; the player getter is not Compose
    // state, so changes show up at the next recomposition.
    val hasSubtitles = remember(player.currentTracks) {
        player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT }
    }

    // The state object is passed to TvGuideOverlay as well as read here, so both share one flag.
    val audioPickerState = remember { mutableStateOf(false) }
    var showAudioPicker by audioPickerState
    // Index into audioTrackNames; it starts at 0 and changes only through the picker.
    var selectedAudioIndex by remember { mutableIntStateOf(0) }
    // Builds one display name per audio track group, in the player's group order; the picker maps
    // an index back to that same order.
    val audioTrackNames = remember(player.currentTracks) {
        player.currentTracks.groups
            .filter { it.type == C.TRACK_TYPE_AUDIO }
            .mapIndexed { index, group ->
                val format = group.getTrackFormat(0)
                // The first format's language code stands for the whole group.
                val language = format.language
                // Example: code "de" on an English-language device gives "German".
                val displayLanguage = if (language != null) {
                    try {
                        // The name is dropped when blank or when it equals the code itself, which
                        // is what an unrecognised code yields.
                        Locale(language).displayLanguage.takeUnless { it.isBlank() || it == language }
                    } catch (e: Exception) {
                        // A failure to build or name the Locale is treated as having no language
                        // name.
                        null
                    }
                } else {
                    null
                }
                // A blank label counts as absent.
                val label = format.label?.takeUnless { it.isBlank() }
                when {
                    // Both parts are joined unless the label already contains the language name.
                    // Example: "German" and "Stereo" give "German – Stereo", while "German" and
                    // "German AD" give just "German".
                    displayLanguage != null && label != null && !label.contains(displayLanguage) -> "$displayLanguage \u2013 $label"
                    // With a language name and no usable label, the name alone is shown.
                    displayLanguage != null -> displayLanguage
                    else -> label ?: "Track ${index + 1}"
                }
            }
    }
    // The audio tab and the picker appear only when this is true.
    val hasMultipleAudio = audioTrackNames.size > 1

    // Shared with TvGuideOverlay and toggled by the remote "settings" command.
    val settingsState = remember { mutableStateOf(false) }
    var showSettings by settingsState
    // Read once from preferences when this composable enters composition; nothing here writes it
    // back.
    var audioOffsetMs by remember { mutableLongStateOf(settingsPrefs.getLong("audio_offset_ms", 0L)) }
    // Seeded from preferences and then kept current by the listener below.
    var previewInDrawerEnabled by remember { mutableStateOf(settingsPrefs.getBoolean("preview_in_drawer_enabled", false)) }
    // Seeded the same way and followed by the same listener.
    var previewWarningSeen by remember { mutableStateOf(settingsPrefs.getBoolean("preview_warning_seen", false)) }

    // Follow preview settings changed elsewhere
    DisposableEffect(settingsPrefs) {
        // Only these two keys are followed; every other preference change is ignored here.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            when (key) {
                "preview_in_drawer_enabled" -> previewInDrawerEnabled = prefs.getBoolean(key, false)
                "preview_warning_seen" -> previewWarningSeen = prefs.getBoolean(key, false)
            }
        }
        // SharedPreferences holds registered listeners only weakly; the onDispose lambda keeps a
        // reference to this one for as long as the effect lives.
        settingsPrefs.registerOnSharedPreferenceChangeListener(listener)
        onDispose { settingsPrefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    // A stored null falls back to "auto" as well.
    var streamFormat by remember { mutableStateOf(settingsPrefs.getString("stream_format", "auto") ?: "auto") }
    // Any value other than "hls" or "ts", including "auto" and unknown strings, is labelled Auto.
    val formatLabel = when (streamFormat) {
        "hls" -> "HLS"
        "ts" -> "TS"
        else -> "Auto"
    }

    // Minutes for each sleep timer step; 0 means off.
    val sleepTimerOptions = listOf(0, 15, 30, 60, 90, 120)
    // Starts at Off and advances only from the settings row click.
    var sleepTimerIndex by remember { mutableIntStateOf(0) }
    // The job that pauses playback; it is replaced or cancelled on every step.
    var sleepTimerJob by remember { mutableStateOf<Job?>(null) }
    // Example: index 3 gives "60 min", and index 0 gives "Off".
    val sleepTimerLabel = if (sleepTimerOptions[sleepTimerIndex] == 0) "Off" else "${sleepTimerOptions[sleepTimerIndex]} min"

    // -1 means no subtitle row is chosen, which getOrNull later shows as "Off".
    var selectedSubtitleIndex by remember { mutableIntStateOf(-1) }
    // The same naming rules as the audio list, applied to the text track groups.
    val subtitleTrackNames = remember(player.currentTracks) {
        player.currentTracks.groups
            .filter { it.type == C.TRACK_TYPE_TEXT }
            .mapIndexed { index, group ->
                val format = group.getTrackFormat(0)
                val language = format.language
                val displayLanguage = if (language != null) {
                    try {
                        Locale(language).displayLanguage.takeUnless { it.isBlank() || it == language }
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                val label = format.label?.takeUnless { it.isBlank() }
                when {
                    displayLanguage != null && label != null && !label.contains(displayLanguage) -> "$displayLanguage \u2013 $label"
                    displayLanguage != null -> displayLanguage
                    else -> label ?: "Track ${index + 1}"
                }
            }
    }

    // Shared with TvGuideOverlay; the row shows only with more than one recent channel.
    val recentsState = remember { mutableStateOf(false) }
    var showRecents by recentsState
    var showChannelDrawer by remember { mutableStateOf(false) }
    // Starts at the current channel, and -1 becomes 0.
    var drawerFocusIndex by remember { mutableIntStateOf(channelIndex.coerceAtLeast(0)) }
    // True while focus is in the drawer's group column rather than its channel list.
    var showGroupList by remember { mutableStateOf(false) }
    // Group order follows the map's key order, and every group index below refers to this list.
    val groupNames = remember(channelGroups) { channelGroups.keys.toList() }
    // Resets to the current group whenever the group list or currentGroup changes; an unknown
    // group gives 0.
    var groupFocusIndex by remember(groupNames, currentGroup) {
        mutableIntStateOf(groupNames.indexOf(currentGroup).coerceAtLeast(0))
    }
    // Reset to currentGroup whenever that parameter changes, and set locally when a group is
    // picked in the drawer.
    var drawerGroup by remember(currentGroup) { mutableStateOf(currentGroup) }

    // Opening the drawer starts at the current channel
    LaunchedEffect(showChannelDrawer) {
        // Each opening of the drawer starts on the playing channel with the channel list focused,
        // whatever happened during the last opening.
        if (showChannelDrawer) {
            drawerFocusIndex = channelIndex.coerceAtLeast(0)
            showGroupList = false
        }
    }

    // Shared with TvGuideOverlay so both can toggle the programme list.
    val programListState = remember { mutableStateOf(false) }
    var showProgramList by programListState
    // The control bar's buttons (TvGuideOverlay); focusedButtonIndex 0 is play/pause, k > 0 the k-th button.
    val tabNames = buildList {
        if (channels.isNotEmpty()) add("channels")
        addAll(listOf("fav", "record", "aspect"))
        if (hasSubtitles) add("cc")
        if (hasMultipleAudio) add("audio")
        if (hasCatchup) add("catchup")
        addAll(listOf("multiview", "settings"))
        if (behindLive) add("goLive")
        if (recentChannels.size > 1) add("history")
    }
    // May be null when no guide hooks are provided; every use below is null-safe.
    val guideHooks = LocalGuideHooks.current
    // Publishes the current tab count to the hooks on every composition, so the caller can bound
    // focusedButtonIndex.
    guideHooks?.tabCount = tabNames.size

    // Remote commands, one per id change
    LaunchedEffect(remoteCommandId) {
        // Runs once per new remoteCommandId, and also once on entering composition, so whatever
        // remoteCommand holds then is dispatched; a null command goes to onUnhandledCommand.
        // Example: focusedButtonIndex 3 with the "tab" command acts on tabNames[2], while index 0
        // gives getOrNull(-1), which is null and so unhandled.
        when (remoteCommand) {
            "scale" -> cycleScaleMode(scope, scaleModeIndex, skipScaleLabel, showScaleLabel, scaleLabelJob)
            "tab" -> when (val tab = tabNames.getOrNull(focusedButtonIndex - 1)) {
                "channels" -> showChannelDrawer = true
                "fav" -> channel?.let(onToggleFavorite)
                "aspect" -> cycleScaleMode(scope, scaleModeIndex, skipScaleLabel, showScaleLabel, scaleLabelJob)
                "cc" -> toggleClosedCaptions(isPremium, onShowMessage, player, captionsEnabled)
                "audio" -> showAudioPicker = true
                "catchup" -> showProgramList = !showProgramList
                "settings" -> showSettings = !showSettings
                "history" -> showRecents = !showRecents
                // Catch-up goes back to the channel's live stream; otherwise to the live edge, playing.
                "goLive" -> { if (isCatchup) onGoLive() else player.seekToDefaultPosition(); player.play() }
                else -> onUnhandledCommand(tab)
            }
            "captions" -> toggleClosedCaptions(isPremium, onShowMessage, player, captionsEnabled)
            "audio" -> showAudioPicker = true
            "settings" -> showSettings = !showSettings
            "recents" -> showRecents = !showRecents
            "programs" -> showProgramList = !showProgramList
            "drawer" -> showChannelDrawer = !showChannelDrawer
            "up" -> if (showChannelDrawer) {
                // Up and down act only while the drawer is open, and they move the group cursor or
                // the channel cursor depending on which column has focus.
                if (showGroupList) {
                    // Clamped at 0, with no wrap.
                    groupFocusIndex = (groupFocusIndex - 1).coerceAtLeast(0)
                } else {
                    // Clamped at the first channel.
                    drawerFocusIndex = (drawerFocusIndex - 1).coerceAtLeast(0)
                }
            }
            "down" -> if (showChannelDrawer) {
                if (showGroupList) {
                    // Clamped at the last group; with no groups, lastIndex -1 is raised to 0.
                    groupFocusIndex = (groupFocusIndex + 1).coerceAtMost(groupNames.lastIndex.coerceAtLeast(0))
                } else {
                    // Clamped at the last channel. Example: 10 channels with focus on 9 stays at
                    // 9.
                    drawerFocusIndex = (drawerFocusIndex + 1).coerceAtMost(channels.lastIndex.coerceAtLeast(0))
                }
            }
            "left" -> if (showChannelDrawer) showGroupList = true
            "right" -> if (showChannelDrawer) showGroupList = false
            "longpress" -> if (showChannelDrawer && !showGroupList) channels.getOrNull(drawerFocusIndex)?.let { guideHooks?.onChannelLongPress?.invoke(it) }
            "select" -> if (showChannelDrawer) {
                // Select in the group column picks that group and returns focus to the channel
                // list.
                if (showGroupList) {
                    // An out-of-range index does nothing, but the column is still left.
                    groupNames.getOrNull(groupFocusIndex)?.let { group ->
                        drawerGroup = group
                        // drawerGroup updates locally first, so the drawer shows the new group
                        // before the caller reacts.
                        onSelectGroup(group)
                    }
                    // Runs whether or not a group was found.
                    showGroupList = false
                } else {
                    // A selected channel closes the drawer; an out-of-range index keeps it open.
                    channels.getOrNull(drawerFocusIndex)?.let { selected ->
                        onSelectChannel(selected)
                        showChannelDrawer = false
                    }
                }
            }
            "back" -> {
                // Back closes all five panels together; the banner, the aspect label and the
                // control bar are not touched.
                showAudioPicker = false
                showSettings = false
                showRecents = false
                showChannelDrawer = false
                showProgramList = false
            }
            else -> onUnhandledCommand(remoteCommand)
        }
    }

    // Reports whether any of the five panels is open; it also runs on entry and reports false
    // then.
    LaunchedEffect(showAudioPicker, showSettings, showRecents, showChannelDrawer, showProgramList) {
        // The caller receives a single combined flag rather than one flag per panel.
        onOverlayOpenChanged(showAudioPicker || showSettings || showRecents || showChannelDrawer || showProgramList)
    }

    // A separate report for the drawer alone, which also runs on entry.
    LaunchedEffect(showChannelDrawer) {
        onDrawerOpenChanged(showChannelDrawer)
    }

    // A black backdrop under the video; children are stacked in declaration order, so later
    // overlays draw on top.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // Wraps a PlayerView that is created once; update reattaches the player on every
        // recomposition.
        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    // The factory applies the current resize mode itself; the scaleMode effect
                    // handles later changes once playerView is set.
                    this.player = player
                    useController = false
                    resizeMode = scaleMode
                }.also { playerView = it }
            },
            modifier = Modifier.fillMaxSize(),
            onRelease = { it.player = null },
            update = { it.player = player }
        )

        // An error takes precedence over buffering, so the spinner never shows together with the
        // error message.
        if (streamError) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(Icons.Rounded.ErrorOutline, null, modifier = Modifier.size(32.dp), tint = AppColors.error)
                    Text("Stream not available", color = AppColors.error, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                }
            }
        } else if (isBuffering) {
            // Shown only while buffering and without an error.
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center).size(44.dp),
                color = AppColors.accent,
                strokeWidth = 3.dp
            )
        }

        // The REC badge in the top-left corner depends only on isRecording, not on showControls.
        if (isRecording) {
            Row(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 20.dp, top = 16.dp)
                    .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.size(8.dp).background(Color(0xFFFF1744), CircleShape))
                Text("REC", color = Color(0xFFFF1744), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }

        // The control bar is hidden while there is an error, even when showControls is true.
        AnimatedVisibility(
            visible = showControls && !streamError,
            enter = fadeIn(tween(200)),
            exit = fadeOut(tween(200))
        ) {
            // The second row value is 0 when play/pause has focus and 1 otherwise; the button
            // index is shifted by one to index tabNames. The last argument is a 1-based position.
            // Example: channelIndex 4 of 20 gives "5/20".
            TvGuideOverlay(
                false, behindLive, channel, currentEntry, nextEntry, false, if (focusedButtonIndex == 0) 0 else 1, isPlayingState,
                channels, tabNames, focusedButtonIndex - 1, isFavorite, false, isRecording, hasSubtitles, hasMultipleAudio, hasCatchup,
                recentChannels, captionsEnabled, audioPickerState, programListState, settingsState, recentsState,
                "${channelIndex + 1}/$channelCount"
            ).invoke(this)
        }

        // Requires at least two recent channels, the same condition as the history tab.
        AnimatedVisibility(
            visible = showRecents && recentChannels.size > 1,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(tween(180)),
            exit = fadeOut(tween(180))
        ) {
            Row(
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(12.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each recent channel is clickable; with a remote, only the showRecents toggle
                // reaches this row.
                recentChannels.forEach { recent ->
                    Text(
                        recent.name,
                        color = AppColors.textPrimary, fontSize = 13.sp,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .clickable {
                                // The row closes before the callbacks run: first onRecentsClosed,
                                // then the channel switch.
                                showRecents = false
                                onRecentsClosed()
                                onSelectChannel(recent)
                            }
                            .padding(horizontal = 12.dp, vertical = 6.dp)
                    )
                }
            }
        }

        // The settings panel slides in from the right edge; its rows are mouse or touch clickable,
        // and no remote key handling is attached here.
        AnimatedVisibility(
            visible = showSettings,
            modifier = Modifier.align(Alignment.CenterEnd),
            enter = slideInHorizontally(tween(250)) { it },
            exit = slideOutHorizontally(tween(200)) { it }
        ) {
            // Rows that do something are aspect, captions, audio and sleep timer; the others only
            // show values.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(Color(0xFF12122A))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Each click advances to the next mode, wrapping after the last.
                Text(
                    "Aspect: $scaleName",
                    color = AppColors.textPrimary, fontSize = 14.sp,
                    modifier = Modifier.clickable {
                        cycleScaleMode(scope, scaleModeIndex, skipScaleLabel, showScaleLabel, scaleLabelJob)
                    }
                )
                // Shows the local flag; for non-premium users a click only shows a message.
                Text(
                    "Closed Captions: ${if (captionsEnabled.value) "On" else "Off"}",
                    color = AppColors.textPrimary, fontSize = 14.sp,
                    modifier = Modifier.clickable {
                        toggleClosedCaptions(isPremium, onShowMessage, player, captionsEnabled)
                    }
                )
                // With selectedSubtitleIndex at -1 this row reads "Off".
                if (subtitleTrackNames.isNotEmpty()) {
                    // Shows the selection only; there is no click handler.
                    Text(
                        "Subtitles: ${subtitleTrackNames.getOrNull(selectedSubtitleIndex) ?: "Off"}",
                        color = AppColors.textPrimary, fontSize = 14.sp
                    )
                }
                // The row is shown even for a single audio track, but the picker it opens needs
                // more than one.
                if (audioTrackNames.isNotEmpty()) {
                    Text(
                        "Audio: ${audioTrackNames.getOrNull(selectedAudioIndex).orEmpty()}",
                        color = AppColors.textPrimary, fontSize = 14.sp,
                        modifier = Modifier.clickable { showAudioPicker = true }
                    )
                }
                // Display only; it follows streamFormat as read on entry.
                Text("Stream Format: $formatLabel", color = AppColors.textPrimary, fontSize = 14.sp)
                // Each click steps through the timer options and restarts the countdown from that
                // moment.
                Text(
                    "Sleep Timer: $sleepTimerLabel",
                    color = AppColors.textPrimary, fontSize = 14.sp,
                    modifier = Modifier.clickable {
                        // Wraps after the last step: 0, 15, 30, 60, 90, 120, then back to 0.
                        sleepTimerIndex = (sleepTimerIndex + 1) % sleepTimerOptions.size
                        // Any earlier countdown is dropped before a new one starts, so at most one
                        // is pending.
                        sleepTimerJob?.cancel()
                        // Example: a step to 30 schedules a pause after 30 * 60,000 = 1,800,000
                        // ms.
                        val minutes = sleepTimerOptions[sleepTimerIndex]
                        // Off (0) clears the job reference, so no pause is pending.
                        sleepTimerJob = if (minutes > 0) {
                            scope.launch {
                                delay(minutes * 60_000L)
                                // This only pauses; the sleep timer step itself is not reset.
                                player.pause()
                            }
                        } else {
                            null
                        }
                    }
                )
                // Display only, showing the value read from preferences on entry.
                Text("Audio Offset: $audioOffsetMs ms", color = AppColors.textPrimary, fontSize = 14.sp)
                // The preview row is shown only on TV devices, matching the isTvDevice flag passed
                // to DrawerChannelPreview.
                if (isTvDevice) {
                    Text(
                        "Preview in Drawer: ${if (previewInDrawerEnabled) "On" else "Off"}",
                        color = AppColors.textPrimary, fontSize = 14.sp
                    )
                }
            }
        }

        // The picker is composed only with at least two audio tracks, even while showAudioPicker
        // is true.
        if (showAudioPicker && audioTrackNames.size > 1) {
            AudioTrackPicker(
                true,
                audioTrackNames,
                selectedAudioIndex,
                { index ->
                    selectedAudioIndex = index
                    // Refilters the current groups with the same audio filter and order that built
                    // audioTrackNames, so the index matches the name shown.
                    val group = player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }.getOrNull(index)
                    // If the tracks changed and the index no longer exists, no override is
                    // applied, but the picker still closes.
                    if (group != null) {
                        // Forces the first track of the chosen group as the audio selection for
                        // its type.
                        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, 0))
                            .build()
                    }
                    // The picker closes after every choice; the second lambda closes it without a
                    // choice.
                    showAudioPicker = false
                },
                { showAudioPicker = false }
            )
        }

        // The drawer shows only with channels, and it slides in from the right.
        AnimatedVisibility(
            visible = showChannelDrawer && channels.isNotEmpty(),
            modifier = Modifier.align(Alignment.CenterEnd),
            enter = slideInHorizontally(tween(200)) { it },
            exit = slideOutHorizontally(tween(200)) { it }
        ) {
            // The groups column shows while the group list has focus; counts come from the guide's drawer when it is there.
            drawChannelGroups(
                channels, channel, drawerFocusIndex, showGroupList, drawerGroup, groupNames,
                LocalGuideHooks.current?.model?.state?.value?.groups ?: channelGroups.mapValues { it.value.size }, groupFocusIndex,
                onSelectChannel, channels.filter { it.id in favoriteIds }.map { it.streamUrl }.toSet()
            )
        }

        // Composed on every pass, with the drawer flag and focus passed in.
        DrawerChannelPreview(
            showChannelDrawer, channels, drawerFocusIndex, channel?.streamUrl, isTvDevice, settingsPrefs, player
        )

        // The programme list needs EPG data and a channel, and it slides in from the left edge
        // (negative offset).
        AnimatedVisibility(
            visible = showProgramList && hasEpg && channel != null,
            modifier = Modifier.align(Alignment.CenterStart),
            enter = slideInHorizontally(tween(200)) { -it },
            exit = slideOutHorizontally(tween(200)) { -it }
        ) {
            // Every entry in channelPrograms is listed; the column itself does not scroll.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(Color(0xFF12122A))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // A null channel cannot reach here because of the visibility check, but orEmpty
                // keeps the call valid.
                Text(channel?.name.orEmpty(), color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                // Each programme is clickable and hands its EpgEntry to the caller.
                channelPrograms.forEach { program ->
                    Text(
                        program.title,
                        color = AppColors.textPrimary, fontSize = 13.sp,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .clickable {
                                // The list closes before the selection is passed on.
                                showProgramList = false
                                onSelectProgram(program)
                            }
                            .padding(vertical = 6.dp)
                    )
                }
            }
        }

        // Centre label naming the new aspect mode, hidden by the 1.5 s job that cycleScaleMode
        // starts.
        AnimatedVisibility(
            visible = showScaleLabel.value,
            modifier = Modifier.align(Alignment.Center),
            enter = fadeIn(tween(150)),
            exit = fadeOut(tween(300))
        ) {
            Text(
                scaleName,
                color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(10.dp))
                    .padding(horizontal = 20.dp, vertical = 10.dp)
            )
        }

        // Top banner shown after a channel switch, for the 2.5 s set in the channel effect.
        AnimatedVisibility(
            visible = showChannelBanner,
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 16.dp),
            enter = fadeIn(tween(200)),
            exit = fadeOut(tween(250))
        ) {
            // Gets the same channelIndex and channelCount as the control bar counter.
            ChannelInfoOverlay(channel, channelIndex, channelCount).invoke(this)
        }
    }
}

/**
 * Full-screen dimmed card showing the next programme, with a focused Close button; Back,
 * Enter/Center on Close, a Close click or a tap outside the card all call onDismiss.
 */
@Composable
fun NextProgramPanel(
    entry: EpgEntry,
    onDismiss: () -> Unit,
) {
    // Attached to the Close button so the remote lands there first.
    val focusRequester = remember { FocusRequester() }
    // A failed focus request is swallowed; there is no isReady gate in this panel.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
    }
    // The scrim handles Back for the whole panel; key events from the focused Close button bubble
    // up to it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.65f))
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
                    // Back is consumed here, so it does not reach any handler further up.
                    onDismiss()
                    true
                } else {
                    false
                }
            }
            .clickable { onDismiss() },
        contentAlignment = Alignment.Center
    ) {
        // The empty clickable swallows taps on the card, so only taps on the scrim around it
        // dismiss.
        Column(
            modifier = Modifier
                .widthIn(max = 400.dp)
                .clickable { }
                .background(Color(0xFF12122A), RoundedCornerShape(14.dp))
                .border(1.dp, AppColors.accent.copy(alpha = 0.35f), RoundedCornerShape(14.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Formatter chosen once, from TimeFormatHolder.is24h at first composition; a later
            // change does not recreate it.
            val timeFormat = remember {
                SimpleDateFormat(if (TimeFormatHolder.is24h) "HH:mm" else "h:mm a", Locale.getDefault())
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .background(AppColors.accent.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp, vertical = 3.dp)
                ) {
                    Text(
                        "UP NEXT",
                        color = AppColors.accent, fontSize = 9.sp, fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 1.sp
                    )
                }
                // Only the start time is shown. entry.start is taken as epoch milliseconds by
                // Date.
                Text(timeFormat.format(Date(entry.start)), color = AppColors.textSecondary, fontSize = 11.sp)
            }
            Text(
                entry.title,
                color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center, maxLines = 2, overflow = TextOverflow.Ellipsis
            )
            // Blank descriptions are treated as missing, and the row is left out.
            val description = entry.description?.takeUnless { it.isBlank() }
            if (description != null) {
                Text(
                    description,
                    color = AppColors.textSecondary.copy(alpha = 0.75f), fontSize = 12.sp,
                    textAlign = TextAlign.Center, maxLines = 4, overflow = TextOverflow.Ellipsis
                )
            }
            Text(
                "${entry.durationMinutes} min",
                color = AppColors.textSecondary.copy(alpha = 0.5f), fontSize = 10.sp
            )
            Spacer(Modifier.height(4.dp))
            // Drives the Close button's stronger fill and solid border while focused.
            var closeFocused by remember { mutableStateOf(false) }
            // Handles Enter and Center itself; the clickable after it covers pointer taps.
            Box(
                modifier = Modifier
                    .background(
                        AppColors.accent.copy(alpha = if (closeFocused) 0.35f else 0.18f),
                        RoundedCornerShape(8.dp)
                    )
                    .border(
                        1.dp,
                        if (closeFocused) AppColors.accent else AppColors.accent.copy(alpha = 0.45f),
                        RoundedCornerShape(8.dp)
                    )
                    .focusRequester(focusRequester)
                    .onFocusChanged { closeFocused = it.isFocused }
                    .onKeyEvent { event ->
                        if (event.type == KeyEventType.KeyDown &&
                            (event.key == Key.Enter || event.key == Key.DirectionCenter)
                        ) {
                            // The key is consumed, so the scrim handler does not also see it.
                            onDismiss()
                            true
                        } else {
                            false
                        }
                    }
                    .clickable { onDismiss() }
                    .padding(horizontal = 24.dp, vertical = 8.dp)
            ) {
                Text("Close", color = AppColors.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Programme details dialog whose actions depend on whether the entry is live, past or future at
 * composition time, and on whether this channel is already playing.
 */
@Composable
fun ProgramDetailsPopup(
    channel: Channel?,
    entry: EpgEntry?,
    isFavorite: Boolean,
    hasCatchup: Boolean,
    isCurrentChannel: Boolean,
    isReminderSet: Boolean,
    isRecording: Boolean,
    isScheduled: Boolean,
    onWatch: () -> Unit,
    onFavorite: () -> Unit,
    onReminder: () -> Unit,
    onRecord: () -> Unit,
    onScheduleRecording: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Formatter picked once from the 12/24-hour flag, as in the next-programme panel.
    val timeFormat = remember {
        SimpleDateFormat(if (TimeFormatHolder.is24h) "HH:mm" else "h:mm a", Locale.getDefault())
    }
    // Read on every recomposition, so the live, past and future flags reflect the moment of the
    // last recomposition, not a running clock.
    val now = System.currentTimeMillis()
    // Start is inclusive and end is exclusive.
    val isLive = entry != null && entry.start <= now && now < entry.end
    // At exactly now == end, the entry is neither live nor past nor future; it then gets a plain
    // "Watch" and no record or schedule rows.
    val isPast = entry != null && entry.end < now
    // Strictly after now; a null entry is never live, past or future.
    val isFuture = entry != null && entry.start > now
    // Only this case leaves out the Watch row.
    val isWatchingLive = isCurrentChannel && isLive

    val focusRequester = remember { FocusRequester() }
    var isReady by remember { mutableStateOf(false) }

    // The same order as the other dialogs: focus first, then accept input.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
        isReady = true
    }

    // Keyed on the derived flags, so the list changes when time moves the entry from future to
    // live at a recomposition.
    val options = remember(isWatchingLive, isFavorite, isFuture, isReminderSet, isPast, hasCatchup, isRecording, isScheduled, isLive) {
        buildList {
            // The Watch row is present unless the live programme is already playing here.
            if (!isWatchingLive) {
                // "Replay" needs both past and catch-up; a past entry without catch-up, a future
                // entry or a null entry falls to "Watch".
                add(ProgramMenuOption("watch", if (isPast && hasCatchup) "Replay" else if (isLive) "Watch Live" else "Watch"))
            }
            add(ProgramMenuOption("fav", if (isFavorite) "Unfavorite" else "Favorite"))
            // A null entry also gets Record.
            if (isLive || entry == null) {
                add(ProgramMenuOption("record", if (isRecording) "Stop Recording" else "Record"))
            }
            // Schedule Recording and the reminder row appear only for future entries.
            if (isFuture) {
                add(ProgramMenuOption("schedule_record", if (isScheduled) "Cancel Scheduled Recording" else "Schedule Recording"))
            }
            if (isFuture) {
                add(ProgramMenuOption("reminder", if (isReminderSet) "Remove Reminder" else "Set Reminder"))
            }
            add(ProgramMenuOption("close", "Close"))
        }
    }
    var focusedIndex by remember { mutableIntStateOf(0) }

    // The dismiss request is ignored until ready, and there is no confirmation step here.
    Dialog(
        onDismissRequest = { if (isReady) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(
                modifier = Modifier
                    .background(Color(0xFF12122A), RoundedCornerShape(14.dp))
                    .padding(24.dp)
                    .focusRequester(focusRequester)
                    .focusable()
                    .onKeyEvent { event ->
                        if (!isReady || event.type != KeyEventType.KeyDown) return@onKeyEvent false
                        // Handles KeyDown only; Back is not handled here and reaches
                        // onDismissRequest.
                        when (event.key) {
                            Key.DirectionUp -> {
                                if (focusedIndex > 0) focusedIndex--
                                true
                            }
                            Key.DirectionDown -> {
                                if (focusedIndex < options.size - 1) focusedIndex++
                                true
                            }
                            Key.Enter, Key.DirectionCenter -> {
                                // Any action other than "close" leaves the dialog open; closing
                                // after an action is up to the caller.
                                when (options.getOrNull(focusedIndex)?.key) {
                                    "watch" -> onWatch()
                                    "fav" -> onFavorite()
                                    "record" -> onRecord()
                                    "schedule_record" -> onScheduleRecording()
                                    "reminder" -> onReminder()
                                    "close" -> onDismiss()
                                }
                                true
                            }
                            else -> false
                        }
                    },
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (channel != null) {
                    Text(channel.name, color = AppColors.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                if (entry != null) {
                    Text(
                        entry.title,
                        color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold,
                        maxLines = 2, overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        "${timeFormat.format(Date(entry.start))} - ${timeFormat.format(Date(entry.end))}",
                        color = AppColors.textSecondary, fontSize = 12.sp
                    )
                    val description = entry.description?.takeUnless { it.isBlank() }
                    if (description != null) {
                        Text(
                            description,
                            color = AppColors.textSecondary.copy(alpha = 0.75f), fontSize = 12.sp,
                            maxLines = 4, overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                options.forEachIndexed { index, option ->
                    Text(
                        option.label,
                        color = AppColors.textPrimary, fontSize = 14.sp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                if (index == focusedIndex) AppColors.accent.copy(alpha = 0.25f) else Color.Transparent,
                                RoundedCornerShape(8.dp)
                            )
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                }
            }
        }
    }
}

/**
 * Advances to the next aspect mode with wrap-around and, except on the first call after
 * skipScaleLabel is set, shows the mode label for 1.5 s.
 */
fun cycleScaleMode(
    scope: CoroutineScope,
    scaleModeIndex: MutableIntState,
    skipScaleLabel: MutableState<Boolean>,
    showScaleLabel: MutableState<Boolean>,
    scaleLabelJob: MutableState<Job?>,
) {
    // Example: with three modes, index 2 becomes (2 + 1) % 3 = 0.
    scaleModeIndex.intValue = (scaleModeIndex.intValue + 1) % scaleModes.size
    // The caller's skip flag makes the first call silent; the flag is then cleared below.
    if (!skipScaleLabel.value) {
        showScaleLabel.value = true
        scaleLabelJob.value?.cancel()
        // The previous hide job is cancelled first, so rapid cycling keeps the label up until 1.5
        // s after the last change.
        scaleLabelJob.value = scope.launch {
            delay(1500)
            showScaleLabel.value = false
        }
    }
    // Cleared on every call, so only the first call while it is true skips the label.
    skipScaleLabel.value = false
}

/**
 * Flips caption state for premium users and applies it to the player's text track selection; for
 * other users it only shows a message.
 */
fun toggleClosedCaptions(
    isPremium: Boolean,
    onShowMessage: (String) -> Unit,
    player: ExoPlayer,
    captionsEnabled: MutableState<Boolean>,
) {
    // Non-premium users get the upgrade message, and neither the flag nor the player changes.
    if (!isPremium) {
        onShowMessage("Upgrade to premium to use Closed Captions")
        return
    }
    // The flag is flipped before building the parameters, so the disable value below uses the new
    // state.
    captionsEnabled.value = !captionsEnabled.value
    // Text tracks are disabled when captions are now off and enabled when on. Example: going from
    // off to on gives setTrackTypeDisabled(TEXT, false).
    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !captionsEnabled.value)
        .build()
}
