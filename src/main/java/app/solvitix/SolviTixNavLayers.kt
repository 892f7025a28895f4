/*
 * Stacks every top-level content screen of the shell in one full-size box, and each screen decides
 * whether it shows from a visibility flag that compares the current tab with its own tab. Lists,
 * queries and selected groups come from shellState. Loading and "see all" requests go straight to
 * ShellViewModel, while taps, plays and navigation go back to the caller through its lambdas. A
 * kids profile swaps the regular home screen for the kids home. Recordings is the one tab that is
 * composed only while it is selected.
 */
package app.solvitix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.epg.RecordingController
import app.home.HomeScreen
import app.home.kidsHomeScreen
import app.recordings.recordingsScreen
import app.tasks.SeriesScreen
import theme.AppColors
import app.tvguide.TvGuideScreen
import ui.movies.MoviesScreen
import app.ui.settings.SettingsContent
import ui.sports.SportsScreen

import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.shell.ShellViewModel

/**
 * Each tab gets its own FocusRequester, so the caller can move focus into a tab without knowing
 * how that tab is built. settingsIdx reaches both home variants, and selectedContentIndex is
 * shared by Movies and Series, so a change to either value reaches every screen that reads it.
 */
@Composable
fun ContentLayer(
    currentTab: ContentTab,
    settingsIdx: Int,
    isContentFocusable: Boolean,
    shellState: GuideUiState,
    viewModel: ShellViewModel,
    onChannelTapped: (Channel) -> Unit,
    onChannelInfo: (Channel) -> Unit,
    onDirectPlay: (Channel) -> Unit,
    onFavoriteLongClick: (Channel, Int) -> Unit,
    onLiveChannelSelected: (Channel, List<Channel>) -> Unit,
    onContinueWatchingLongClick: (Channel, Int) -> Unit,
    onSportsChannelSelected: (Channel, String, List<Channel>) -> Unit,
    onNavigateToTab: (ContentTab) -> Unit,
    onOpenGroupsPanel: () -> Unit,
    onChannelFocused: (Channel) -> Unit,
    onChannelLongPress: (Channel) -> Unit,
    currentChannel: Channel?,
    isPlaying: Boolean,
    onSearchClick: () -> Unit,
    sportsCategoryIndex: Int,
    openAddPlaylistDialog: Boolean,
    onAddPlaylistDialogOpened: () -> Unit,
    settingsContentFocusEnabled: Boolean,
    onOpenProfiles: () -> Unit,
    onSettingsAction: (String) -> Unit,
    onExitKidsMode: () -> Unit,
    onTabChange: (ContentTab) -> Unit,
    recordingController: RecordingController?,
    currentUser: ProfileEntity?,
    homeFR: FocusRequester,
    liveFR: FocusRequester,
    moviesFR: FocusRequester,
    seriesFR: FocusRequester,
    sportsFR: FocusRequester,
    recordingsFR: FocusRequester,
    settingsFR: FocusRequester,
    selectedContentIndex: Int,
) {
    // The comparison with true also covers a null currentUser or a null flag, and both fall back
    // to the regular home screen.
    val isKids = currentUser?.isKids == true
    // The focusProperties block only ever sets canFocus to false. When isContentFocusable is true
    // the group keeps its default focus behaviour.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusGroup()
            .focusProperties { if (!isContentFocusable) canFocus = false },
        contentAlignment = Alignment.TopStart,
    ) {
        // Only one home variant is composed at a time, and both take homeFR, so focusing home
        // works the same way for either profile type.
        if (isKids) {
            // onKeyLeft always reports false, and onKeyUp forwards the item's channel to
            // onChannelTapped. The title falls back to "Kids" when the profile has no name. Each
            // extra section is offered only when its group list in shellState is non-empty.
            kidsHomeScreen(
                visible = currentTab == ContentTab.HOME,
                refreshKey = settingsIdx,
                title = currentUser?.name ?: "Kids",
                onKeyLeft = { false },
                onKeyUp = { onChannelTapped(it.channel) },
                onBack = onExitKidsMode,
                requester = homeFR,
                showExtra = shellState.liveGroups.isNotEmpty(),
                showMovies = shellState.movieGroups.isNotEmpty(),
                showSeries = shellState.seriesGroups.isNotEmpty(),
                onTabClick = onNavigateToTab,
            )
        } else {
            // onFavoriteToggle drops its second argument and always passes 0 as the index to
            // onFavoriteLongClick, and onFocusLost does nothing.
            HomeScreen(
                active = currentTab == ContentTab.HOME,
                selectedIndex = settingsIdx,
                onChannelSelected = { onChannelTapped(it) },
                onMovieSelected = { onDirectPlay(it) },
                onShowDetail = { onChannelInfo(it) },
                onLiveClick = onLiveChannelSelected,
                onSeeAll = { label, items -> viewModel.showSeeAll(label, items) },
                onFocusLost = {},
                onFavoriteToggle = { channel, _ -> onFavoriteLongClick(channel, 0) },
                requester = homeFR,
            )
        }

        // The guide stays composed on every tab and shows only when visible is true. The viewModel
        // is passed in as shell, and kidsMode reuses the same isKids check as the home branch.
        TvGuideScreen(
            visible = currentTab == ContentTab.LIVE,
            headerText = shellState.headerText,
            liveQuery = shellState.liveQuery,
            selectedGroup = shellState.selectedLiveGroup,
            focusRequester = liveFR,
            onChannelSelected = onLiveChannelSelected,
            onOpenGroupsPanel = onOpenGroupsPanel,
            onChannelFocused = onChannelFocused,
            onChannelLongPress = onChannelLongPress,
            currentChannel = currentChannel,
            isPlaying = isPlaying,
            kidsMode = isKids,
            shell = viewModel,
            onGroupSelected = { viewModel.selectLiveGroup(it) }, // saved, and picked again on the next start
        )

        // Rails are loaded lazily through ensureMoviesRailLoaded when a group needs them. onBack
        // asks the view model for a "see all" list keyed "vod" with the value the screen supplies.
        MoviesScreen(
            visible = currentTab == ContentTab.MOVIES,
            groups = shellState.movieGroups,
            rails = shellState.movieRails,
            selectedGroup = shellState.selectedMoviesGroup,
            onGroupNeedsLoad = { viewModel.ensureMoviesRailLoaded(it) },
            onChannelSelected = { onChannelTapped(it) },
            onBack = { viewModel.loadSeeAll("vod", it) },
            categoryFocus = moviesFR,
            focusTrigger = selectedContentIndex,
        )

        // Plain selections go to onChannelTapped, but rail items open info through onChannelInfo
        // instead. "See all" requests are keyed "series_shell".
        SeriesScreen(
            visible = currentTab == ContentTab.SERIES,
            groups = shellState.seriesGroups,
            rails = shellState.seriesRails,
            selectedGroup = shellState.selectedSeriesGroup,
            onGroupNeedsLoad = { viewModel.ensureSeriesRailLoaded(it) },
            onChannelSelected = { onChannelTapped(it) },
            onRailItemSelected = { onChannelInfo(it) },
            focusRequester = seriesFR,
            selectedIndex = selectedContentIndex,
            onSeeAll = { viewModel.loadSeeAll("series_shell", it) },
        )

        // Sports gets its starting category from sportsCategoryIndex, and its channel callback
        // also carries a string and a channel list back to the caller.
        SportsScreen(
            visible = currentTab == ContentTab.SPORTS,
            onChannelSelected = onSportsChannelSelected,
            onSearchClick = onSearchClick,
            focusRequester = sportsFR,
            initialCategoryIndex = sportsCategoryIndex,
            currentProfile = currentUser,
        )

        // The recordings tab is only composed while a controller is available.
        if (currentTab == ContentTab.RECORDINGS && recordingController != null) {
            // recordingsFR is attached to this wrapper box, so it has a focus target only while
            // this branch is composed.
            Box(modifier = Modifier.fillMaxSize().focusRequester(recordingsFR), contentAlignment = Alignment.TopStart) {
                // Playback from recordings goes through onDirectPlay, the same path HomeScreen
                // uses for movies.
                recordingsScreen(recordingController, onTabChange = onTabChange, onSearchClick = onSearchClick, onPlay = onDirectPlay)
            }
        }

        // Back from settings always goes to the home tab. contentFocusEnabled is a separate switch
        // from the layer-wide isContentFocusable flag.
        SettingsContent(
            visible = currentTab == ContentTab.SETTINGS,
            focusRequester = settingsFR,
            openAddPlaylistDialog = openAddPlaylistDialog,
            onAddPlaylistDialogOpened = onAddPlaylistDialogOpened,
            contentFocusEnabled = settingsContentFocusEnabled,
            onOpenProfiles = onOpenProfiles,
            onBack = { onNavigateToTab(ContentTab.HOME) },
            onAction = onSettingsAction,
        )
    }
}
