/*
 * Composes the live tab. It loads the active playlist into TvGuideViewModel and owns one ExoPlayer
 * for the preview and fullscreen. All D-pad focus state (row, column, area, drawer, search,
 * control-bar button) is remembered here, and one onPreviewKeyEvent handler routes every key in
 * priority order: multi-view, search back, drawer, centre-key bookkeeping, fullscreen panels,
 * fullscreen, then the grid. Actions leave through view-model calls, the shell callbacks and
 * GuideHooks, which TvGuideContent and its parts read through LocalGuideHooks. Recordings and
 * reminders come from their stores and surface as a ten-second notice in the state passed to the
 * content.
 */
@file:JvmName("TvGuideScreenKt")

package app.tvguide

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import app.backtotop.PremiumGateToast
import app.backtotop.drawChannelGroups
import app.epg.RecordingController
import app.player.MultiViewScreen
import app.player.createMediaSourceFactory
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.player.PlayerViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update
import theme.AppColors

/**
 * The live tab: loads the active playlist's live groups into [viewModel] and hosts [TvGuideContent]
 * with an ExoPlayer for the inline preview and fullscreen. D-pad up/down moves between channels,
 * left/right between programmes (left at the first opens the groups panel), centre plays the
 * focused channel (fullscreen when it already plays, programme details on a programme), a long
 * centre press opens the channel's options. In fullscreen up/down zap, left opens the channel
 * drawer, centre shows the control bar (TvGuideOverlay; left/right pick play/pause or a button: channels,
 * favourite, record, aspect, subtitles, audio, catch-up, settings, recent), menu opens the settings panel
 * and back leaves.
 */
@Composable
fun TvGuideScreen(
    visible: Boolean,
    headerText: String,
    liveQuery: String,
    selectedGroup: String?,
    focusRequester: FocusRequester,
    onChannelSelected: (Channel, List<Channel>) -> Unit,
    onOpenGroupsPanel: () -> Unit,
    onChannelFocused: (Channel) -> Unit,
    onChannelLongPress: (Channel) -> Unit,
    currentChannel: Channel?,
    isPlaying: Boolean,
    kidsMode: Boolean,
    viewModel: TvGuideViewModel = viewModel(),
    playerModel: PlayerViewModel? = null,
    shell: ShellViewModel? = null,
    onGroupSelected: (String) -> Unit = {},
) {
    // The view model's state drives everything below; each emission recomposes the screen.
    val state by viewModel.state.collectAsState()
    val favorites by viewModel.userLists.favoriteUrls.collectAsState()
    LaunchedEffect(visible) { // each time the tab shows: a playlist added or activated since is picked up
        // Falls back to the first stored playlist when none is active. With no playlists at all,
        // nothing is initialised.
        val key = viewModel.db.playlistDao().getActiveKey() ?: viewModel.db.playlistDao().getAll().firstOrNull()?.providerKey
        if (key != null) viewModel.init(key, null)
    }
    LaunchedEffect(selectedGroup, state.groups.keys) { // the shell's group (the last picked one) once the guide lists it
        // Waits until the group is listed and skips it when it is already selected, so
        // recompositions do not reselect it.
        if (selectedGroup != null && selectedGroup in state.groups && selectedGroup != state.selectedGroup) viewModel.selectGroup(selectedGroup)
    }
    // A null currentChannel is ignored, so the last active channel stays.
    LaunchedEffect(currentChannel) { currentChannel?.let { viewModel.setActiveChannel(it) } }

    val context = LocalContext.current
    // Created once for the screen's lifetime and released in the DisposableEffect below.
    // Cross-protocol redirects let the HTTP source follow redirects between http and https.
    val player = remember {
        val http = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        ExoPlayer.Builder(context).setMediaSourceFactory(createMediaSourceFactory("", http, DefaultDataSource.Factory(context, http))).build()
    }
    DisposableEffect(Unit) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Any state other than buffering clears the flag, so ending or idling also stops
                // the buffering indicator.
                viewModel._state.update { it.copy(isBuffering = playbackState == Player.STATE_BUFFERING) }
            }
        }
        player.addListener(listener)
        // Tied to leaving composition; the remembered player is not used after release.
        onDispose { player.removeListener(listener); player.release() }
    }
    val playing = state.playingChannel
    // While multi-view or the full-screen player (isPlaying) shows, the preview's player stops; closing it plays the guide's channel again.
    var multiView by remember { mutableStateOf<Channel?>(null) }
    // MultiViewScreen fills this holder with its own key handler; the preview key handler forwards
    // key-down events to it.
    val multiViewKeys = remember { mutableStateOf<((android.view.KeyEvent) -> Boolean)?>(null) }
    val owner = LocalViewModelStoreOwner.current
    // Restarts when the stream URL, multi-view or the full-screen flag changes. A restart cancels
    // a portal lookup still in progress.
    LaunchedEffect(playing?.streamUrl, multiView, isPlaying) {
        // With nothing playing, the player is left as it is.
        if (playing == null) return@LaunchedEffect
        // Clearing the items means the next run prepares the channel again from scratch.
        if (multiView != null || isPlaying) { player.stop(); player.clearMediaItems(); return@LaunchedEffect }
        // A portal channel plays the link the portal gives (create_link), resolved as the player resolves it.
        val links = if (playing.provider == "portal") playerModel ?: owner?.let { ViewModelProvider(it)[PlayerViewModel::class.java] } else null
        // Falls back to the stored streamUrl for non-portal channels, when no PlayerViewModel is
        // reachable, or when resolving gives null.
        val url = links?.resolvePortalUrl(playing) ?: playing.streamUrl
        // The player is used on the main thread only (the link's lookup may resume elsewhere).
        withContext(Dispatchers.Main) { player.setMediaItem(MediaItem.fromUri(url)); player.prepare() }
    }
    // The live tab's stream is heard only while the tab shows.
    LaunchedEffect(visible) { player.playWhenReady = visible }
    // Everything below composes only while the tab shows. State remembered after this return is
    // discarded while hidden, so row, column, drawer and fullscreen start over each time the tab
    // reappears.
    if (!visible) return

    // Built once, so it keeps the viewModel and shell of the first composition.
    val hooks = remember { GuideHooks(viewModel, shell) }
    val recordings = remember { RecordingController.getInstance(context) }
    val recordingRows by recordings.recordings.collectAsState()
    val activeRecordings by recordings.activeStreams.collectAsState()
    // The reminder store for the current profile; its flows feed the reminder flags and notices.
    val reminders = remember { EpgFavoriteToggler.factory.getStore(viewModel.profileManager) }
    val reminderKeys by reminders.reminders.collectAsState()
    val reminderKey by reminders.currentReminderKey.collectAsState()
    var reminderNotice by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(reminderKey) {
        // The key must split on "|||" into exactly three parts, otherwise no notice shows. For
        // "A|||B|||C" the notice reads "Reminder: B on A".
        val p = reminderKey?.split("|||")?.takeIf { it.size == 3 } ?: return@LaunchedEffect
        reminderNotice = "Reminder: ${p[1]} on ${p[0]}"
    }
    // A notice (a reminder, a recording scheduled or cancelled) shows in the header for ten seconds.
    LaunchedEffect(reminderNotice) { if (reminderNotice != null) { delay(10_000); reminderNotice = null } }
    // Shared by the ruler and all channel rows.
    val hScroll = rememberScrollState()
    // The grid's list; 375 is the drawer's.
    val listState = rememberLazyListState()
    val drawerListState = rememberLazyListState()
    val searchFR = remember { FocusRequester() }
    // 0 is the channel grid and 3 is the search row; up from row 0 and down from the search row
    // switch between them.
    var focusArea by remember { mutableIntStateOf(0) }
    // Can equal groupChannels.size, which is the Back to Now Playing row in lists of more than 20
    // channels.
    var focusedRow by remember { mutableIntStateOf(0) }
    // -1 is the channel cell; 0 and up index the focused row's schedule.
    var focusedCol by remember { mutableIntStateOf(-1) }
    // A new liveQuery from the shell replaces the local query.
    var searchQuery by remember(liveQuery) { mutableStateOf(liveQuery) }
    var searchActive by remember { mutableStateOf(false) }
    var searchButton by remember { mutableIntStateOf(0) } // on the search row: 0 the field, 1 its clear button
    var isFullscreen by remember { mutableStateOf(false) }
    var controlsVisible by remember { mutableStateOf(false) }
    // 0 is play/pause, and 1 up to hooks.tabCount are the bar's other buttons.
    var fsButton by remember { mutableIntStateOf(0) }
    // Set when a long press opened the options, so that press's release does not also play.
    var longPressed by remember { mutableStateOf(false) }
    var overlayPress by remember { mutableStateOf(false) }
    // Set by a centre release in the grid. The same key-up event then passes the filter below and
    // reaches the grid's centre branch, which reads and clears it.
    var centreReleased by remember { mutableStateOf(false) }
    var centreArmed by remember { mutableStateOf(false) } // the centre key went down in the grid, so its release may act
    // While true, the handler lets keys fall through to the content.
    var showNext by remember { mutableStateOf(false) }
    var drawerOpen by remember { mutableStateOf(false) }
    // True while the drawer's focus is on the group column, false while it is on the channel
    // column.
    var drawerOnGroups by remember { mutableStateOf(true) }
    var drawerRow by remember { mutableIntStateOf(0) }
    var drawerGroup by remember { mutableIntStateOf(0) }
    // Group order follows the keys of state.groups; drawerGroup indexes this list.
    val groupNames = state.groups.keys.toList()
    var optionsChannel by remember { mutableStateOf<Channel?>(null) }
    var programChannel by remember { mutableStateOf<Channel?>(null) }
    // A non-null programme with programChannel opens the programme details popup.
    var selectedProgram by remember { mutableStateOf<EpgEntry?>(null) }
    val channels = state.channels
    // A search lists the playlist's live channels of every group that match it (a new query cancels the last one's search).
    LaunchedEffect(searchQuery) { viewModel.searchAllLive(searchQuery) }
    // With an empty query the grid shows the selected group. Otherwise it shows the search
    // results, which stay empty until they arrive.
    val groupChannels = if (searchQuery.isEmpty()) channels else state.searchResults.orEmpty()
    // Sampled once per composition, so "now" in the grid advances only when the screen recomposes.
    val nowMs = System.currentTimeMillis()
    // requestFocus throws if the field's requester is not attached yet; runCatching drops that.
    LaunchedEffect(searchActive) { if (searchActive) runCatching { searchFR.requestFocus() } }
    // Reports the focused channel to the shell, then scrolls the grid to it. On the Back row no
    // channel is reported, but the list still scrolls there.
    LaunchedEffect(focusedRow, groupChannels) {
        groupChannels.getOrNull(focusedRow)?.let(onChannelFocused)
        listState.animateScrollToItem(focusedRow) // a channel's row or the Back to Now Playing row after it
    }
    // Hands the shell the list the grid shows, which is the search results while searching.
    fun play(ch: Channel) { viewModel.selectChannel(ch); onChannelSelected(ch, groupChannels) }
    fun pickGroup(group: String) { viewModel.selectGroup(group); onGroupSelected(group) }
    // Zaps within the group's channels, not search results; a null result from the view model does
    // nothing.
    fun zap(step: Int) { viewModel.zap(step)?.let { onChannelSelected(it, channels) } }
    // The options popup takes precedence over the programme popup for the favourite flag and
    // toggle.
    val optionsTarget = optionsChannel ?: programChannel
    // Record on a running programme (or a channel without one) starts or stops a recording; on a future one it schedules or cancels it.
    fun recordProgram(ch: Channel, p: EpgEntry?) {
        // Without record rights, only the premium message shows. For a future programme, one
        // already scheduled at the same URL and start is cancelled; otherwise a new one is
        // scheduled, and either way a notice is set. For a channel already recording, its first
        // active recording is stopped. Otherwise recording starts with the programme's title and
        // end, or null and 0 without a programme.
        if (!viewModel.canRecord()) viewModel._state.update { it.copy(premiumGateMessage = "Upgrade to premium to record streams") }
        else if (p != null && p.start > System.currentTimeMillis()) reminderNotice = recordings.findScheduled(ch.streamUrl, p.start)
            ?.let { recordings.cancelScheduled(it.id); "Scheduled recording cancelled" }
            ?: recordings.scheduleRecording(ch, p.title, p.start, p.end).let { "Recording scheduled for ${p.title}" }
        else if (ch.streamUrl in activeRecordings) recordings.recordingList.value.firstOrNull { it.isActive && it.streamUrl == ch.streamUrl }?.let { recordings.stopRecording(it.id) }
        else recordings.startRecording(ch, p?.title, p?.end ?: 0L)
    }
    // Reassigned every composition, so the hooks always call into current state.
    hooks.onChannelLongPress = { optionsChannel = it; onChannelLongPress(it) }
    // Record acts on the playing channel's current programme. Multi-view needs isPremium and hides
    // the control bar; without premium, the gate message shows instead.
    hooks.onCommand = {
        if (it == "record") playing?.let { ch -> recordProgram(ch, viewModel.getNow(ch)) }
        // Multi-view is for premium only (a trial does not count).
        if (it == "multiview") if (shell?.premiumManager?.isPremium() == true) { multiView = playing; controlsVisible = false }
            else viewModel._state.update { s -> s.copy(premiumGateMessage = "Upgrade to use multi-view") }
    }

    // Makes hooks visible to every part inside TvGuideContent.
    CompositionLocalProvider(LocalGuideHooks provides hooks) {
    Box(
        Modifier.fillMaxSize().background(AppColors.Background).testTag("tv_guide")
            .focusRequester(focusRequester)
            .onPreviewKeyEvent { e ->
                if (multiView != null) return@onPreviewKeyEvent e.type != KeyEventType.KeyDown || multiViewKeys.value?.invoke(e.nativeKeyEvent) ?: true
                // Back first closes the search field and returns focus to this box.
                if (searchActive && e.key == Key.Back) { searchActive = false; runCatching { focusRequester.requestFocus() }; return@onPreviewKeyEvent true }
                // The groups drawer: up/down move in the focused column, left goes to the groups, right to the
                // channels (or closes), centre on release picks the group (its channels fill the grid) or plays the channel.
                if (drawerOpen && !isFullscreen) {
                    // Centre acts only on release; its key-down is swallowed by the return below.
                    if (e.key == Key.DirectionCenter || e.key == Key.Enter) {
                        if (e.type == KeyEventType.KeyUp) {
                            // Picking a group moves the drawer to the channel column and resets
                            // both the drawer row and the grid row to 0.
                            if (drawerOnGroups) groupNames.getOrNull(drawerGroup)?.let { pickGroup(it); drawerOnGroups = false; drawerRow = 0; focusedRow = 0 }
                            else groupChannels.getOrNull(drawerRow)?.let { play(it); focusedRow = drawerRow; drawerOpen = false }
                        }
                    } else if (e.type == KeyEventType.KeyDown) when (e.key) {
                        Key.Back -> drawerOpen = false
                        Key.DirectionUp -> if (drawerOnGroups) drawerGroup = (drawerGroup - 1).coerceAtLeast(0) else drawerRow = (drawerRow - 1).coerceAtLeast(0)
                        // On an empty list lastIndex is -1, and coerceAtLeast(0) keeps the bound
                        // at 0.
                        Key.DirectionDown -> if (drawerOnGroups) drawerGroup = (drawerGroup + 1).coerceAtMost(groupNames.lastIndex.coerceAtLeast(0))
                            else drawerRow = (drawerRow + 1).coerceAtMost(groupChannels.lastIndex.coerceAtLeast(0))
                        Key.DirectionLeft -> drawerOnGroups = true
                        // Right from groups moves to the channel column; right again closes the
                        // drawer.
                        Key.DirectionRight -> if (drawerOnGroups) drawerOnGroups = false else drawerOpen = false
                        else -> return@onPreviewKeyEvent false
                    }
                    // Every event while the drawer is open is consumed, except unlisted key-downs.
                    return@onPreviewKeyEvent true
                }
                // Enter counts as the centre key everywhere below.
                val isCentre = e.key == Key.DirectionCenter || e.key == Key.Enter
                // In the grid the centre key acts on release, so a long press opens the options without playing first; a release
                // acts only when its press went down in the grid (not the one that submitted the search or closed a dialog).
                if (isCentre && e.type == KeyEventType.KeyDown && e.nativeKeyEvent.repeatCount == 0) { longPressed = false; centreArmed = !searchActive }
                if (!isFullscreen && isCentre && e.type == KeyEventType.KeyUp && !showNext && !searchActive) {
                    // The release after a long press only clears the flag; any other release
                    // carries the armed state into centreReleased.
                    if (longPressed) longPressed = false else centreReleased = centreArmed
                    centreArmed = false
                }
                // Over the fullscreen player's panels a press selects on release; held, it opens the drawer channel's options.
                if (isFullscreen && hooks.overlayOpen && isCentre) {
                    // Repeats are ignored, and overlayPress ensures one command per press:
                    // "longpress" once the system marks the hold, else "select" on release.
                    if (e.type == KeyEventType.KeyDown && e.nativeKeyEvent.repeatCount == 0) overlayPress = true
                    else if (overlayPress && (e.nativeKeyEvent.isLongPress || e.type == KeyEventType.KeyUp)) {
                        overlayPress = false; hooks.send(if (e.nativeKeyEvent.isLongPress) "longpress" else "select")
                    }
                    // All centre events are consumed while a panel is open.
                    return@onPreviewKeyEvent true
                }
                // Only key-downs, plus the centre release that just set centreReleased, go on.
                // While searching or while showNext is set, keys fall through.
                if ((e.type != KeyEventType.KeyDown && !centreReleased) || showNext || searchActive) return@onPreviewKeyEvent false
                // In fullscreen, keys act on key-down; unlisted keys are not consumed.
                if (isFullscreen) return@onPreviewKeyEvent when (e.key) {
                    // Back unwinds one layer at a time: panel, then control bar, then fullscreen.
                    Key.Back -> { if (hooks.overlayOpen) hooks.send("back") else if (controlsVisible) controlsVisible = false else isFullscreen = false; true }
                    Key.DirectionUp -> { if (hooks.overlayOpen) hooks.send("up") else zap(-1); true }
                    Key.DirectionDown -> { if (hooks.overlayOpen) hooks.send("down") else zap(1); true }
                    // With the bar shown and no panel, left moves the bar button. Otherwise it
                    // sends "left" to the panel or "drawer" to open the channel drawer.
                    Key.DirectionLeft -> { if (controlsVisible && !hooks.overlayOpen) fsButton = (fsButton - 1).coerceAtLeast(0) else hooks.send(if (hooks.overlayOpen) "left" else "drawer"); true }
                    // With neither panel nor bar, right is consumed and does nothing.
                    Key.DirectionRight -> { if (hooks.overlayOpen) hooks.send("right") else if (controlsVisible) fsButton = (fsButton + 1).coerceAtMost(hooks.tabCount); true }
                    Key.Menu -> { hooks.send("settings"); true }
                    // The first press only shows the bar. Button 0 toggles the player directly,
                    // and any other button is left to the player via "tab".
                    Key.DirectionCenter, Key.Enter -> {
                        when {
                            !controlsVisible -> controlsVisible = true
                            fsButton == 0 -> player.playWhenReady = !player.playWhenReady
                            else -> hooks.send("tab")
                        }
                        true
                    }
                    else -> false
                }
                // Null on the Back to Now Playing row or when the list is empty.
                val focused = groupChannels.getOrNull(focusedRow)
                val rowEntries = focused?.let { viewModel.getSchedule(it) }.orEmpty()
                when (e.key) {
                    // On the search row with row 0, up stays there. Moving rows always returns to
                    // the channel cell.
                    Key.DirectionUp -> { if (focusedRow == 0) focusArea = 3 else focusedRow--; focusedCol = -1; true }
                    // lastListRow gives the stop: 25 channels stop at row 25 (the Back row), 10
                    // stop at 9, and 0 stop at 0.
                    Key.DirectionDown -> {
                        // Lists of more than 20 channels end in a Back to Now Playing row (index groupChannels.size).
                        if (focusArea == 3) focusArea = 0 else focusedRow = (focusedRow + 1).coerceAtMost(lastListRow(groupChannels.size))
                        focusedCol = -1; true
                    }
                    Key.DirectionLeft -> {
                        // From column 0, left goes to -1, the channel cell. Only a left from the
                        // channel cell opens the drawer, positioned at the grid row and at the
                        // selected group, or at group 0 when not found.
                        if (focusedCol >= 0) focusedCol--
                        else if (focusArea == 3 && searchButton == 1) searchButton = 0
                        else { onOpenGroupsPanel(); drawerOpen = true; drawerOnGroups = true; drawerRow = focusedRow; drawerGroup = groupNames.indexOf(state.selectedGroup).coerceAtLeast(0) }
                        true
                    }
                    Key.DirectionRight -> {
                        // On the search row, right reaches the clear button only if a query
                        // exists. From the channel cell it jumps to the first programme not yet
                        // ended, or 0 if none: with programmes ending at 10:00, 11:00 and 12:00
                        // and now 10:30, it lands on 1.
                        if (focusArea == 3) searchButton = if (searchQuery.isEmpty()) 0 else 1
                        else if (focusedCol < 0) focusedCol = rowEntries.indexOfFirst { it.end > nowMs }.coerceAtLeast(0)
                        else focusedCol = (focusedCol + 1).coerceAtMost(rowEntries.lastIndex)
                        true
                    }
                    Key.DirectionCenter, Key.Enter -> {
                        // Null when the channel cell is focused (-1) or the row has no schedule.
                        val entry = rowEntries.getOrNull(focusedCol)
                        val released = centreReleased
                        // Consumed here, so a later key-down cannot act on a stale release.
                        centreReleased = false
                        when {
                            // Checked first, so a long press opens the options on the repeated
                            // key-down even though nothing has been released.
                            e.nativeKeyEvent.isLongPress && focused != null -> { longPressed = true; optionsChannel = focused; onChannelLongPress(focused) }
                            // A plain key-down does nothing; the action waits for the release.
                            !released -> {}
                            // On the clear button, the query clears and focus returns to the field
                            // button; otherwise the search field opens.
                            focusArea == 3 -> if (searchButton == 1) { searchQuery = ""; searchButton = 0 } else searchActive = true
                            // The Back row jumps to the playing channel's row, or to row 0 when it
                            // is not in the list.
                            focused == null -> focusedRow = groupChannels.indexOfFirst { it.id == playing?.id }.coerceAtLeast(0)
                            entry != null -> { programChannel = focused; selectedProgram = entry }
                            // Centre on the channel already playing (same URL) goes fullscreen;
                            // any other channel is played.
                            focused.streamUrl == playing?.streamUrl -> isFullscreen = true
                            else -> play(focused)
                        }
                        true
                    }
                    else -> false
                }
            }
            .focusable()
    ) {
        val program = selectedProgram
        val pc = programChannel
        // Remembered per recording lists and selection. A future programme counts as recording
        // when it is scheduled; any other counts when its channel is streaming to a recording.
        val programRecording = pc != null && program != null && remember(recordingRows, activeRecordings, pc, program) {
            if (program.start > nowMs) recordings.findScheduled(pc.streamUrl, program.start) != null else pc.streamUrl in activeRecordings
        }
        val programReminder = pc != null && program != null && remember(reminderKeys, pc, program) { reminders.isReminderSet(pc.name, program.title, program.start) }
        // A pending notice is passed down as statusText in a copy of the state, leaving the view
        // model's state untouched.
        TvGuideContent(
            reminderNotice?.let { state.copy(statusText = it) } ?: state, viewModel, channels, groupChannels, player, playing != null, hScroll, listState, drawerListState,
            focusArea, focusedRow, focusedCol, searchButton, drawerOpen, drawerRow, state.groups, searchQuery, searchActive, searchFR,
            isFullscreen, controlsVisible, controlsVisible, showNext, optionsChannel, nowMs, state.recentChannels, false, false,
            { controlsVisible = !controlsVisible }, { controlsVisible = true }, { isFullscreen = true },
            { viewModel.addRecentChannel(it) },
            { q -> searchQuery = q; searchActive = false; focusedRow = 0; focusArea = 0; runCatching { focusRequester.requestFocus() } },
            { searchActive = false }, { searchQuery = "" }, { showNext = !showNext }, { isFullscreen = false }, { showNext = false },
            optionsTarget?.streamUrl in favorites,
            { optionsTarget?.let { viewModel.toggleFavorite(it) } },
            {},
            { optionsChannel?.let { ch -> shell?.let { viewModel.toggleHideChannel(it, ch) } }; optionsChannel = null },
            { optionsChannel?.let { play(it) }; optionsChannel = null },
            false, {},
            { ch, entry -> viewModel.buildCatchupUrl(ch, entry)?.let { url -> viewModel.setActiveChannel(ch.copy(streamUrl = url)) }; optionsChannel = null },
            { optionsChannel = null },
            { playing?.let { ch -> channels.firstOrNull { it.id == ch.id }?.let { viewModel.setActiveChannel(it) } } },
            {}, { isFullscreen = false },
            false, {}, { play(it) },
            channels.filter { it.streamUrl in favorites }.map { it.id }.toSet(),
            fsButton, 0, state.groups.keys.toList(), state.selectedGroup ?: "", 0,
            { pickGroup(it) }, {}, false, emptyList(), {}, false,
            programChannel, program, program != null && program.start <= nowMs && nowMs < program.end, viewModel.canRecord(),
            { programChannel?.let { play(it) }; programChannel = null },
            { if (pc != null && program != null) recordProgram(pc, program); programChannel = null },
            { if (pc != null && program != null) reminders.toggleReminder(pc.name, program.title, program.start) },
            { programChannel?.let { ch -> program?.let { p -> viewModel.buildCatchupUrl(ch, p) } }?.let { url -> viewModel.setActiveChannel(programChannel!!.copy(streamUrl = url)) }; programChannel = null },
            programRecording, programReminder,
            programChannel != null && program != null && program.end <= nowMs && viewModel.canCatchUp(programChannel!!),
            {}, { programChannel = null },
            channels.filter { it.streamUrl in activeRecordings }.map { it.id }.toSet(),
            false, false, {}, {}
        )
        // Shown only with a shell. A new group is named from the current count, so with 2 custom
        // groups it becomes "My Group 3". Closing clears both the sub-popup and the channel
        // options.
        if (shell != null) hooks.addToGroupChannel?.let { ch ->
            AddToGroupSubPopup(
                ch.name, ch.streamUrl, state.customGroups,
                state.customGroups.associateWith { ch.streamUrl in viewModel.customLiveChannelUrls(it) },
                { viewModel.toggleCustomGroupChannel(shell, it, ch) },
                { viewModel.toggleCustomGroupChannel(shell, "My Group ${state.customGroups.size + 1}", ch) },
                { hooks.addToGroupChannel = null; optionsChannel = null }
            )
        }
        if (drawerOpen && !isFullscreen) {
            // The drawer draws over the grid only outside fullscreen, from the same row, group and
            // column state the key handler moves.
            drawChannelGroups(groupChannels, playing, drawerRow, drawerOnGroups, state.selectedGroup, groupNames, state.groups, drawerGroup, { play(it) }, favorites)
        }
        // Dismissing the toast clears premiumGateMessage in the view model, which hides it.
        PremiumGateToast(state.premiumGateMessage) { viewModel.dismissPremiumGate() }
        // Closing sets multiView to null, which restarts the preview effect keyed on it and plays
        // the guide's channel again. A picked channel is selected. Loading uses the part of
        // lastInitKey before the first '|'.
        multiView?.let { ch ->
            MultiViewScreen(ch, channels, emptyMap(), state.selectedGroup, { viewModel.loadLiveChannels(viewModel.lastInitKey?.substringBefore('|'), it) },
                {}, { picked -> multiView = null; picked?.let { viewModel.selectChannel(it) } }, multiViewKeys)
        }
    }
    }
}
