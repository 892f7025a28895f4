/*
 * Builds the TV guide screen from state and callbacks that are all passed in, so it holds no state
 * of its own beyond values remembered from the view model. It first works out now/next programme
 * data for the playing channel and for the focused row. It then lays out the windowed guide: a
 * header with the player, a toolbar, and a timeline grid or an empty-state message. A fullscreen
 * layer is drawn on top of the grid, followed by the up-next, channel-options and
 * programme-details popups, each shown only when its flag or channel is set.
 */
package app.tvguide

import androidx.compose.foundation.background
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer

import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.livetv.TvGuideViewModel

import app.backtotop.TvEmptyState

/**
 * Every piece of focus, popup and playback state comes from the caller, and every user action goes
 * back out through a callback, so this function only reads values and forwards events.
 */
@Composable
fun TvGuideContent(
    state: TvGuideUiState,
    model: TvGuideViewModel,
    channels: List<Channel>,
    groupChannels: List<Channel>,
    player: ExoPlayer?,
    isPlayerActive: Boolean,
    hScroll: ScrollState,
    listState: LazyListState,
    drawerListState: LazyListState,
    focusArea: Int,
    focusedRow: Int,
    focusedCol: Int,
    toolbarFocusIndex: Int,
    drawerOpen: Boolean,
    drawerFocusIndex: Int,
    fsGroupCounts: Map<String, Int>,
    searchQuery: String,
    searchActive: Boolean,
    searchFieldFR: FocusRequester,
    isFullscreen: Boolean,
    fsControlsVisible: Boolean,
    controlsVisible: Boolean,
    showNext: Boolean,
    optionsChannel: Channel?,
    nowMillis: Long,
    recentChannels: List<Channel>,
    showRecent: Boolean,
    showFsInfo: Boolean,
    onShowControls: () -> Unit,
    onShowFsControls: () -> Unit,
    onGoFullscreen: () -> Unit,
    onTrackRecent: (Channel) -> Unit,
    onSearchSubmit: (String) -> Unit,
    onSearchCancel: () -> Unit,
    onClearSearch: () -> Unit,
    onToggleNext: () -> Unit,
    onExitFullscreen: () -> Unit,
    onDismissNext: () -> Unit,
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
    onSetReminder: () -> Unit,
    onHideChannel: () -> Unit,
    onChannelOptionsWatch: () -> Unit,
    optionsExpanded: Boolean,
    onShowSchedule: () -> Unit,
    onPlayCatchUp: (Channel, EpgEntry) -> Unit,
    onChannelOptionsDismiss: () -> Unit,
    onGoLive: () -> Unit,
    onChannelSwitch: () -> Unit,
    onOpenGuide: () -> Unit,
    fsGuideVisible: Boolean,
    onToggleFsGuide: () -> Unit,
    onFsChannelSelect: (Channel) -> Unit,
    favoriteIds: Set<Int>,
    fsFocusedRow: Int,
    fsFocusedGroup: Int,
    groups: List<String>,
    selectedGroup: String,
    groupFocusIndex: Int,
    onGroupSelect: (String) -> Unit,
    onGroupFocus: (Int) -> Unit,
    showGroupPicker: Boolean,
    trackOptions: List<String>,
    onTrackSelect: (Int) -> Unit,
    showTrackPicker: Boolean,
    programChannel: Channel?,
    selectedProgram: EpgEntry?,
    isProgramLive: Boolean,
    canRecordProgram: Boolean,
    onProgramWatch: () -> Unit,
    onProgramRecord: () -> Unit,
    onProgramRemind: () -> Unit,
    onProgramCatchUp: () -> Unit,
    isRecording: Boolean,
    hasReminder: Boolean,
    programCatchUpAvailable: Boolean,
    onProgramMore: () -> Unit,
    onProgramDismiss: () -> Unit,
    recordingIds: Set<Int>,
    fsShowEpg: Boolean,
    fsShowStats: Boolean,
    onFsAction: (Int) -> Unit,
    onFsSelect: (Int) -> Unit
) {
    val activeChannel = state.playingChannel
    // The remember keys are the EPG revision and the channel, so the lookup runs again when new
    // guide data arrives or the playing channel changes, and not on every recomposition.
    val activeNow = remember(state.epgRevision, activeChannel) { activeChannel?.let { model.getNow(it) } }
    // Returns null when focusedRow is past the end of the list, for example when focus is on the
    // back-to-now row at index groupChannels.size.
    val focusedChannel = remember(focusedRow, groupChannels) { groupChannels.getOrNull(focusedRow) }
    val activeNext = remember(state.epgRevision, activeChannel) { activeChannel?.let { model.getNext(it) } }

    // Uses the same keys as the playing-channel lookups, with the focused channel in place of the
    // playing one.
    val nextNow = remember(state.epgRevision, focusedChannel) {
        if (focusedChannel != null) model.getNow(focusedChannel) else null
    }
    val nextNext = remember(state.epgRevision, focusedChannel) {
        if (focusedChannel != null) model.getNext(focusedChannel) else null
    }

    // Compares ids rather than objects. With no channel playing and row 2 focused, this is true;
    // when the focused row is the playing channel, it is false and the header shows only the
    // playing channel.
    val isNextDifferent = focusedChannel?.id != null && activeChannel?.id != focusedChannel.id

    // -- Normal layout -----------------------------------------------------------

    Column(
        modifier = Modifier
            .fillMaxSize()
            .alpha(if (isFullscreen) 0f else 1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Player panel with now/next info; the focused channel is only shown when it differs from the playing one
        TvGuideHeader(
            state.clockText,
            state.playingChannel,
            activeNow,
            activeNext,
            if (isNextDifferent) focusedChannel else null,
            if (isNextDifferent) nextNow else null,
            if (isNextDifferent) nextNext else null,
            state.isLoading,
            state.isBuffering,
            state.epgRevision > 0,
            state.statusText,
            player,
            isPlayerActive,
            controlsVisible,
            isFullscreen,
            { onShowControls() },
            {
                // Tracks the neighbour above the playing channel. If the playing channel is at
                // index 3, the channel at index 2 is tracked. At index 0, or when it is not in the
                // group (index -1), getOrNull returns null and nothing is tracked.
                onChannelSwitch()
                val index = groupChannels.indexOfFirst { it.id == state.playingChannel?.id }
                groupChannels.getOrNull(index - 1)?.let { onTrackRecent(it) }
                onShowControls()
            },
            {
                onChannelSwitch()
                // If the playing channel is not in the group, indexOfFirst gives -1, so index 0
                // (the first channel) is tracked. On the last row, getOrNull returns null.
                val index = groupChannels.indexOfFirst { it.id == state.playingChannel?.id }
                groupChannels.getOrNull(index + 1)?.let { onTrackRecent(it) }
                onShowControls()
            },
            {
                // Records the playing channel as recent before the switch to fullscreen.
                state.playingChannel?.let { onTrackRecent(it) }
                onGoFullscreen()
            },
            { onToggleNext() }
        )

        // 1. EPG Toolbar
        TvGuideToolbar(
            searchQuery,
            searchActive,
            searchFieldFR,
            toolbarFocusIndex,
            focusArea == 3,
            onSearchSubmit,
            onSearchCancel,
            onClearSearch
        )

        // 2. Core EPG Grid
        if (groupChannels.isEmpty() && searchQuery.length > 0) {
            // This is checked before the general empty case, so an empty search result names the
            // query instead of pointing to the group picker.
            TvEmptyState("No channels matching \"" + searchQuery + "\" across all groups")
        } else if (channels.isEmpty() && !state.isLoading) {
            // While loading with no channels, neither message is shown and the grid below is built
            // from an empty list.
            TvEmptyState("No channels.\n← Press LEFT to choose a group.")
        } else {
            // The width is fixed at 720 × 4 = 2880 dp and shared by the header, the rows and the
            // horizontal scroll, so they stay lined up.
            val clItemW = 720f
            val timelineWidth = (clItemW * 4f).dp

            // Column headers
            TimelineHeader(hScroll, state.timelineStart, timelineWidth)

            // A thin divider, white at 7% alpha, between the timeline header and the channel rows.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color.White.copy(alpha = 0.07f)))

            // Rows
            Row(modifier = Modifier.fillMaxSize()) {
                // Guide grid with the now-line drawn on top
                Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
                    // Rows are keyed by position, and each one gets the shared hScroll so every
                    // row scrolls sideways together.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(bottom = 8.dp)
                    ) {
                        itemsIndexed(groupChannels) { index, channel ->
                            TvGuideRow(
                                channel,
                                index,
                                timelineWidth,
                                focusedRow,
                                focusArea,
                                focusedCol,
                                nowMillis,
                                hScroll,
                                model,
                                recordingIds,
                                state
                            )
                        }
                        // The stable key keeps this trailing row separate from the channel rows.
                        // It shows as focused when focus area 0 sits one step past the last
                        // channel.
                        if (hasBackToNowRow(groupChannels.size)) item(key = "__back_to_top__") {
                            // Receives the playing channel's index in the group, or -1 when that
                            // channel is not in it.
                            BackToNowRow(groupChannels.indexOfFirst { it.id == activeChannel?.id }, focusArea == 0 && focusedRow == groupChannels.size)
                        }
                    }
                    // Placed after the list inside the Box, so it is drawn over the rows and
                    // follows the same horizontal scroll and timeline start.
                    NowLine(hScroll, state.timelineStart, ChannelColumnWidth)
                }
            }
        }
    }

    // -- Fullscreen mode ---------------------------------------------------------

    androidx.compose.animation.AnimatedVisibility(
        visible = isFullscreen,
        enter = androidx.compose.animation.EnterTransition.None,
        exit = androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(80))
    ) {
        // Gets the same activeNow and activeNext values as the header, so both layers show the
        // same programme data.
        TvGuideFullscreen(
            groupChannels,
            model,
            state,
            player,
            activeNow,
            activeNext,
            isPlayerActive,
            fsControlsVisible,
            recentChannels,
            showRecent,
            showFsInfo,
            fsGuideVisible,
            onShowFsControls,
            onExitFullscreen,
            onGoLive,
            onChannelSwitch,
            onTrackRecent,
            onToggleFsGuide,
            onFsChannelSelect,
            onOpenGuide,
            favoriteIds,
            trackOptions,
            onTrackSelect,
            showTrackPicker,
            showGroupPicker,
            fsFocusedRow,
            fsFocusedGroup,
            groups,
            selectedGroup,
            groupFocusIndex,
            onGroupSelect,
            onGroupFocus,
            fsShowEpg,
            fsShowStats,
            onFsAction,
            fsGroupCounts,
            onFsSelect,
            recordingIds
        )
    }

    // Up-next popup
    if (!isFullscreen && showNext && activeNext != null) {
        NextProgramPanel(activeNext, { onDismissNext() })
    }

    // Channel Options Popup (in fullscreen from a long press in the channel drawer)
    if (optionsChannel != null) {
        val canCatchUp = model.canCatchUp(optionsChannel)
        // Keyed only on the channel id, so the list of past shows is worked out once per channel
        // while the popup is open. When catch-up is off, it is empty.
        val recentShows = remember(optionsChannel.id) {
            if (canCatchUp) model.getRecentPast(optionsChannel) else emptyList()
        }
        // "Is playing" is decided by matching stream URLs, not channel ids.
        showChannelOptionsPopup(
            optionsChannel,
            model.getNow(optionsChannel),
            state.playingChannel?.streamUrl == optionsChannel.streamUrl,
            optionsExpanded,
            recentShows,
            canCatchUp,
            isFavorite,
            onToggleFavorite,
            onSetReminder,
            onHideChannel,
            { onChannelOptionsWatch() },
            { onShowSchedule() },
            { entry -> onPlayCatchUp(optionsChannel, entry) },
            { onChannelOptionsDismiss() }
        )
    }

    // Program details popup
    if (!isFullscreen && programChannel != null) {
        // Matches by stream URL, the same rule as the options popup.
        val isPlaying = state.playingChannel?.streamUrl == programChannel.streamUrl
        ProgramDetailsPopup(
            programChannel,
            selectedProgram,
            isFavorite,
            programCatchUpAvailable,
            isPlaying,
            hasReminder,
            isRecording,
            isRecording,
            { if (!isProgramLive && programCatchUpAvailable) onProgramCatchUp() else onProgramWatch() },
            { onToggleFavorite() },
            { onProgramRemind() },
            { onProgramRecord() },
            { onProgramRecord() },
            { onProgramDismiss() }
        )
    }
}
