package app.solvitix

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.SportEvent
import com.almenix.tv.ui.shell.ShellViewModel

/**
 * Stands in for ContentLayer (SolviTixNavLayers.kt) until the tab screens it calls are in the
 * build: the same parameters, and an empty tab area. Delete this file when SolviTixNavLayers.kt
 * comes in.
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
    onLiveChannelSelected: (Channel, Int) -> Unit,
    onContinueWatchingLongClick: (Channel, Int) -> Unit,
    onSportsChannelSelected: (SportEvent, String, String) -> Unit,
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
    recordingController: Any?,
    currentUser: ProfileEntity?,
    homeFR: FocusRequester,
    liveFR: FocusRequester,
    moviesFR: FocusRequester,
    seriesFR: FocusRequester,
    sportsFR: FocusRequester,
    recordingsFR: FocusRequester,
    settingsFR: FocusRequester,
    selectedContentIndex: Int,
) {    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusGroup()
            .focusProperties { canFocus = isContentFocusable },
        contentAlignment = Alignment.TopStart,
    ) {}
}
