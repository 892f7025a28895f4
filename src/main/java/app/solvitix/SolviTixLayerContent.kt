/*
 * Overlay content for an animated visibility scope. It draws the channel overlay only while a
 * channel is selected. It builds the overlay's callbacks from the shared state holders, remembered
 * so they survive recomposition, and passes them along with the current list values. Several
 * holders take different roles inside the callbacks; for example, activeGroup acts as the selected
 * channel for the channel selection action. Keyed remember calls rebuild a callback when the view
 * model, scope, guide state or channel changes. Unkeyed ones are built once and rely on the holder
 * references staying the same.
 */
package app.solvitix

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.epg.RecordingController
import app.player.TrackSelection
import app.player.UiActionLambda
import app.ui.settings.FocusStateSetter
import app.ui.settings.SettingsSectionsUi
import app.meta.LazyFactory
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Recording
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * All holders are stored as Any?, so each read below casts, and callers must store matching types.
 */
class SolviTixLayerContent(
    private val localFileSource: RecordingController?,
    private val shellViewModel: ShellViewModel,
    private val guideState: State<Any?>,
    private val scope: CoroutineScope,
    private val showOverlay: Boolean,
    private val channel: MutableState<Any?>,
    private val channelsInGroup: MutableState<Any?>,
    private val upcomingEntries: MutableState<Any?>,
    private val groupList: MutableState<Any?>,
    private val channelListCache: MutableState<Any?>,
    private val channelTitle: MutableState<Any?>,
    private val playbackPosition: MutableState<Any?>,
    private val trackSelection: State<Any?>,
    private val lastChannel: MutableState<Any?>,
    private val activeGroup: MutableState<Any?>,
    private val selectedPosition: MutableState<Any?>,
    private val scrollIndex: MutableIntState,
    private val expandedGroup: MutableState<Any?>,
    private val focusIndex: MutableIntState,
    private val refreshCounter: MutableIntState,
    private val epgEntry: MutableState<Any?>,
    private val guideTab: MutableState<Any?>,
    private val overlayVisible: MutableState<Boolean>,
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) {
        // With no channel selected the function returns before any remember call, so nothing is
        // composed.
        val currentChannel = channel.value as Channel? ?: return
        val statusLambda = currentChannel.streamUrl.startsWith("file://").takeIf { it }?.let { remember(currentChannel, localFileSource) {
            {
                val path = currentChannel.streamUrl.removePrefix("file://")
                val recording = (localFileSource!!.recordings.value as Iterable<Recording>).firstOrNull { it.filePath == path }
                // If no recording matches the path, nothing is deleted.
                recording?.let { localFileSource.deleteRecording(it.id) }
                Unit
            }
        } }
        // Only live channels get this favorites action; all other types pass null.
        val manageFavorites = if (currentChannel.type == "live") remember(shellViewModel, currentChannel) { UiActionLambda(shellViewModel, currentChannel, lastChannel, activeGroup, selectedPosition, 4) } else null
        val dismissBrowse = remember { FocusStateSetter(groupList, 21) }
        val createBrowseItems = remember { SettingsSectionsUi(playbackPosition, activeGroup, 1) }
        val setGroupFilterFromPlaylist = remember { SettingsLambdaFactory(playbackPosition, activeGroup, channelsInGroup, upcomingEntries, channelListCache, channelTitle, groupList, scrollIndex, expandedGroup, focusIndex, refreshCounter) }
        // Kind 0 selects the shell flow. The holders are cross-mapped: upcomingEntries serves as
        // the program list, groupList as the stream URL and channelTitle as the selected group.
        val toggleFilterDropdown = remember(guideState, shellViewModel, scope) { ChannelSelectionAction(kind = 0, selectedChannel = activeGroup, selectedProgram = upcomingEntries, streamUrl = groupList, selectedGroup = channelTitle, channelList = channelsInGroup, programList = channelListCache, selectedTab = epgEntry, refreshCount = refreshCounter, scope = scope, screenState = guideTab, playerVisible = overlayVisible, viewModel = shellViewModel, groupFilter = guideState) }
        val invokeOnStartPlayer = remember(shellViewModel) { ShellActionLambda(shellViewModel, 5) }
        val invokeOnVodSelected = remember(scope, shellViewModel, guideState) { GroupNameHandler(scope, shellViewModel, channelListCache, guideState) }
        val rememberSubCategory = remember(shellViewModel) { ShellActionDispatcher(shellViewModel, 2) }
        // Reading each holder's value here subscribes this composable to it, so any change
        // recomposes the overlay. Every cast must match what the holders currently store.
        LazyFactory.ChannelOverlay(
            currentChannel,
            channelsInGroup.value as List<*>,
            (guideState.value as GuideUiState).items,
            upcomingEntries.value as List<*>,
            groupList.value as List<*>,
            channelListCache.value as List<*>,
            channelTitle.value as String?,
            dismissBrowse,
            trackSelection.value as TrackSelection,
            createBrowseItems,
            setGroupFilterFromPlaylist,
            toggleFilterDropdown,
            invokeOnStartPlayer,
            statusLambda,
            manageFavorites,
            showOverlay,
            playbackPosition.value as Long?,
            (guideState.value as GuideUiState).itemMap,
            invokeOnVodSelected,
            rememberSubCategory,
        )
    }
}
