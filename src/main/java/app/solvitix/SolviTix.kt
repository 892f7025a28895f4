/*
 * Composes the whole app frame and owns its navigation state. Shell, detail and lists view models
 * are collected into local state. The nav panel and ContentLayer sit side by side, and the
 * overlays (welcome, see-all, details, search, player, profile picker) stack above them in
 * declaration order, so later ones draw on top. Every way to start playback goes through play,
 * which sets the playing channel and its source list. PlayerScreen shows while playing is
 * non-null. Focus moves through one FocusRequester per tab plus the nav and search ones, always
 * wrapped in runCatching.
 */
package app.solvitix

import app.epg.RecordingController
import app.player.PlayerScreen
import app.backtotop.PremiumGateToast

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import search.overlay.ContentFilter
import search.overlay.SearchOverlay
import app.ui.profile.ProfileNavState
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.shell.ShellViewModel
import com.almenix.tv.ui.detail.DetailViewModel
import com.almenix.tv.ui.lists.UserListsViewModel
import ui.overlay.SeeAllOverlay
import kotlinx.coroutines.delay
import theme.AppColors

/**
 * The shell: the side nav, the tab content, the welcome screen on a first run, the profile
 * switcher, the sync badges and the exit hint (Back on the side nav shows it; Back again exits).
 */
@Composable
fun SolviTix(model: ShellViewModel = viewModel()) {
    val state by model.state.collectAsState()
    val profile by model.profileMgr.activeProfile.collectAsState()
    val syncing by model.profileMgr.syncingFlow.collectAsState()
    // This is kept as a State rather than read here, so the value is read where
    // LoadingBadgeContent uses it.
    val syncLabel = model.profileMgr.getSyncMessageFlow.collectAsState()
    // This is null when the context is not an Activity, and then the second Back on the nav does
    // nothing.
    val activity = LocalContext.current as? Activity
    // A missing profile counts as not a kids profile, because null == true is false.
    val isChild = profile?.isKids == true
    // The list is recomputed on each composition from premium and kids status. navFocusIndex is a
    // position in this list, not a ContentTab ordinal.
    val tabs = visibleTabs(model.premiumManager.isActive(), isChild)

    var currentTab by remember { mutableStateOf(ContentTab.HOME) }
    var navFocusIndex by remember { mutableIntStateOf(0) }
    var showExitHint by remember { mutableStateOf(false) }
    var showProfiles by remember { mutableStateOf(false) }
    var showSynced by remember { mutableStateOf(false) }
    var showWelcome by remember { mutableStateOf(true) }
    var currentChannel by remember { mutableStateOf<Channel?>(null) }
    // The state is held as an object so ShellLayerContent2 can receive it. playing delegates to
    // the same state, so a write through either is seen by both.
    val playingState = remember { mutableStateOf<Channel?>(null) }
    var playing by playingState
    // The list the channel was picked from (its group, rail or results): the player's channel list and zap order.
    var playList by remember { mutableStateOf(emptyList<Channel>()) }
    // A channel played from a sports event keeps the event's id (stream URL to id) for the player.
    var sportsEvent by remember { mutableStateOf<Pair<String, String>?>(null) }
    // Counts returns from a sports play, so the sports screen re-reads the thumbs-down list.
    var sportsReturns by remember { mutableIntStateOf(0) }
    // The channel whose details show over the tabs; playing from them hands the series' episodes on.
    val detailChannel = remember { mutableStateOf<Channel?>(null) }
    val detailModel: DetailViewModel = viewModel()
    val listsModel: UserListsViewModel = viewModel()
    val detailState = detailModel.state.collectAsState()
    // The layer is given the mutable detailChannel and playingState, so anything it writes to them
    // drives the details overlay and the player here.
    val detailLayer = ShellLayerContent2(detailModel, listsModel, model, detailChannel, detailState,
        listsModel.favorites.collectAsState(), listsModel.watchLater.collectAsState(), playingState, detailChannel)
    var openAddPlaylist by remember { mutableStateOf(false) }
    var showSearch by remember { mutableStateOf(false) }
    val navFR = remember { FocusRequester() }
    val searchFR = remember { FocusRequester() }
    // There is one requester for every ContentTab entry, including tabs hidden from the nav, so
    // getValue(currentTab) never fails.
    val tabFRs = remember { ContentTab.entries.associateWith { FocusRequester() } }

    fun openTab(tab: ContentTab) {
        currentTab = tab
        // The nav highlight moves to the tab's position. If the tab is not in tabs, indexOfFirst
        // gives -1 and only currentTab changes.
        tabs.indexOfFirst { it.tab == tab }.takeIf { it >= 0 }?.let { navFocusIndex = it }
    }
    val play: (Channel, List<Channel>) -> Unit = { c, list -> currentChannel = c; playing = c; playList = list }
    // Movies and series open their details; live channels play.
    val open: (Channel) -> Unit = { c -> if (c.type == "vod" || c.type.startsWith("series")) detailChannel.value = c else play(c, listOf(c)) }

    // Back inside a tab that does not take it itself returns to the side nav.
    BackHandler { runCatching { navFR.requestFocus() } }
    // This runs once per model instance. It keeps collecting the playlist table for as long as the
    // shell is composed and feeds each emission to the handler from PlaylistLoadCoroutine.
    LaunchedEffect(model) {
        val onPlaylists = PlaylistLoadCoroutine(0, model)
        model.db.playlistDao().getAllPlaylists().collect { onPlaylists(it) }
    }
    // The effect restarts whenever showExitHint changes, so the hint hides 2 seconds after it
    // appears. A second Back within that window finishes the activity.
    LaunchedEffect(showExitHint) {
        if (showExitHint) { delay(2_000L); showExitHint = false }
    }
    // Generation 0 is the initial state, so the synced badge appears only after a sync raises it.
    // Each new generation restarts the 3-second timer.
    LaunchedEffect(state.syncGeneration) {
        if (state.syncGeneration > 0) { showSynced = true; delay(3_000L); showSynced = false }
    }

    // The welcome screen shows only while there is no provider key and no playlists. Any welcome
    // action clears showWelcome, which keeps it hidden from then on in this composition.
    val firstRun = showWelcome && state.activeProviderKey == null && state.playlists.isEmpty()
    // Leaving the profile picker while on the settings tab falls back to home (a kids profile has no settings tab).
    LaunchedEffect(showProfiles) { if (!showProfiles && currentTab == ContentTab.SETTINGS) openTab(ContentTab.HOME) }
    // Once the welcome screen and the profile picker are both gone, focus goes to the side nav.
    // runCatching absorbs the exception requestFocus throws if the requester is not yet attached.
    LaunchedEffect(firstRun, showProfiles) { if (!firstRun && !showProfiles) runCatching { navFR.requestFocus() } }

    Box(Modifier.fillMaxSize().background(AppColors.background())) {
        Row(Modifier.fillMaxSize()) {
            // Select resolves the highlighted position through tabs. getOrNull ignores a stale
            // index; for example, index 6 after the list shrinks to 5 tabs opens nothing. Right
            // sends focus into the current tab's content.
            TvNavPanel(
                currentTab = currentTab,
                navFocusIndex = navFocusIndex,
                profile = profile,
                canRec = model.premiumManager.isActive(),
                isChild = isChild,
                onFocusIndexChanged = { navFocusIndex = it },
                onSelectPressed = { tabs.getOrNull(navFocusIndex)?.let { openTab(it.tab) } },
                onLeftPressed = {},
                onRightPressed = { runCatching { tabFRs.getValue(currentTab).requestFocus() } },
                onBackPressed = {
                    if (showExitHint) activity?.finish() else showExitHint = true
                },
                modifier = Modifier.width(180.dp).fillMaxHeight(),
                focusRequester = navFR,
            )
            // weight(1f) gives the content all the width left beside the 180 dp nav.
            Box(Modifier.weight(1f).fillMaxHeight()) {
                // Taps go through open, while live and sports picks call play with their own list.
                // A sports pick also stores the stream URL with the event id, and the info action
                // opens details without playing.
                ContentLayer(
                    currentTab = currentTab,
                    settingsIdx = navFocusIndex,
                    isContentFocusable = true,
                    shellState = state,
                    viewModel = model,
                    onChannelTapped = open,
                    onChannelInfo = { c: Channel -> currentChannel = c; detailChannel.value = c },
                    onDirectPlay = { play(it, listOf(it)) },
                    onFavoriteLongClick = { channel: Channel, _: Int -> model.userLists.toggleFavorite(channel.streamUrl) },
                    onLiveChannelSelected = play,
                    onContinueWatchingLongClick = { channel: Channel, _: Int -> currentChannel = channel },
                    onSportsChannelSelected = { channel: Channel, eventId: String, list: List<Channel> -> play(channel, list); sportsEvent = channel.streamUrl to eventId },
                    onNavigateToTab = ::openTab,
                    onOpenGroupsPanel = {},
                    onChannelFocused = {},
                    onChannelLongPress = { c: Channel -> currentChannel = c },
                    currentChannel = currentChannel,
                    isPlaying = playing != null,
                    onSearchClick = { runCatching { searchFR.requestFocus() } },
                    sportsCategoryIndex = sportsReturns,
                    openAddPlaylistDialog = openAddPlaylist,
                    onAddPlaylistDialogOpened = { openAddPlaylist = false },
                    settingsContentFocusEnabled = currentTab == ContentTab.SETTINGS,
                    onOpenProfiles = { showProfiles = true },
                    onSettingsAction = {},
                    onExitKidsMode = { showProfiles = true },
                    onTabChange = ::openTab,
                    recordingController = RecordingController.getInstance(LocalContext.current),
                    currentUser = profile,
                    homeFR = tabFRs.getValue(ContentTab.HOME),
                    liveFR = tabFRs.getValue(ContentTab.LIVE),
                    moviesFR = tabFRs.getValue(ContentTab.MOVIES),
                    seriesFR = tabFRs.getValue(ContentTab.SERIES),
                    sportsFR = tabFRs.getValue(ContentTab.SPORTS),
                    recordingsFR = tabFRs.getValue(ContentTab.RECORDINGS),
                    settingsFR = tabFRs.getValue(ContentTab.SETTINGS),
                    selectedContentIndex = 0,
                )
            }
        }
        // The synced badge is hidden while a sync runs, so the two badges never show together.
        Column(Modifier.align(Alignment.TopEnd).padding(16.dp), horizontalAlignment = Alignment.End) {
            // Down from the pill sends focus to the side nav, not to the tab content beneath it.
            SearchIconButton(Modifier, onSearchClicked = { showSearch = true }, onFocusDown = { runCatching { navFR.requestFocus() } }, focusRequester = searchFR)
            AnimatedVisibility(syncing, modifier = Modifier.padding(top = 8.dp), content = LoadingBadgeContent(syncLabel))
            AnimatedVisibility(showSynced && !syncing, modifier = Modifier.padding(top = 8.dp), content = SyncedBadgeContent)
        }
        // The shell's premium gates (pin, hide, custom groups) show their message over the tabs.
        PremiumGateToast(model.premiumGateMessage.collectAsState().value, model::dismissPremiumGate)
        AnimatedVisibility(showExitHint, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 48.dp), content = ExitHintContent)

        if (firstRun) {
            WelcomeScreen(
                onImportPlaylist = { showWelcome = false; openAddPlaylist = true; openTab(ContentTab.SETTINGS) },
                onGoToSports = { showWelcome = false; openTab(ContentTab.SPORTS) },
                onLogIn = { showWelcome = false; openTab(ContentTab.SETTINGS) },
                onSkip = { showWelcome = false },
            )
        }
        // Picking an item clears the see-all list first and then handles it like any tap. A movie
        // therefore replaces the overlay with its details, and a live channel plays.
        state.seeAllItems?.let { items ->
            SeeAllOverlay(state.seeAllTitle.orEmpty(), items, items.isEmpty(), { model.clearSeeAll(); open(it) }, model::clearSeeAll)
        }
        AnimatedVisibility(detailChannel.value != null) { detailLayer(this) }
        // The search overlay searches the current tab's type (movies, series, else all); a picked result plays.
        if (showSearch) {
            val filter = when (currentTab) { ContentTab.MOVIES -> ContentFilter.MOVIES; ContentTab.SERIES -> ContentFilter.SERIES; else -> ContentFilter.ALL }
            // The whole result list becomes playList, so the player zaps through the search
            // results.
            SearchOverlay({ channel, results -> showSearch = false; play(channel, results) }, { showSearch = false }, 0, filter, viewModel())
        }
        // The next episode is the entry after the playing one. For example, playing index 2 of 3
        // episodes gives index 3, and getOrNull returns null. The id passed on is the series'
        // stableId for episodes, or the sports event id only while that event's stream is the one
        // playing.
        playing?.let { channel ->
            val episodes = detailState.value.episodes.takeIf { eps -> eps.any { it.streamUrl == channel.streamUrl } }
            // The detail episodes win when they contain the playing stream. Otherwise the source
            // list is used if it holds the channel, and failing that just the channel itself, so
            // the player list always includes what is playing.
            val items = episodes ?: playList.takeIf { list -> list.any { it.streamUrl == channel.streamUrl } } ?: listOf(channel)
            // Back from the player hands focus back to the tab it was opened from (details keep their own).
            PlayerScreen(channel, { playing = null; if (sportsEvent != null) sportsReturns++
                if (detailChannel.value == null) runCatching { tabFRs.getValue(currentTab).requestFocus() } }, items, { playing = it },
                episodes?.getOrNull(episodes.indexOfFirst { it.streamUrl == channel.streamUrl } + 1), {},
                episodes?.let { detailState.value.currentSeries?.stableId } ?: sportsEvent?.takeIf { it.first == channel.streamUrl }?.second, { playing = it }, {}, {}, {}, true,
                null, false, emptyMap(), null, {}, {})
        }
        // Both picking and dismissing only hide the overlay. Hiding it then triggers the settings
        // fallback and the nav refocus above.
        if (showProfiles) {
            ProfilePickerOverlay(
                onProfileSelected = { showProfiles = false },
                onDismiss = { showProfiles = false },
                initialNav = ProfileNavState.PICKER,
            )
        }
    }
}
