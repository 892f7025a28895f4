/*
 * Provides two lazy-list item composables. One looks up a channel by index and hands it to
 * PosterCard with a remembered click action. The other looks up a recording and wraps a
 * RecordingRow in focus and key handling. In both, only the item at index 0 binds the shared
 * FocusRequester, so requesting that focus lands on the first item. The highlight and focus states
 * are owned by the caller and passed into the listener and key handler.
 */
package app.home

import androidx.compose.foundation.focusable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import app.backtotop.PosterCard
import app.epg.ChannelViewState
import app.epg.RecordingController
import app.player.RecordingFocusListener
import app.shell.RecordingItemKeyHandler
import app.shell.RecordingRow
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Recording

// Item of a channel row; mode 0 and mode 1 differ only in the card flag and the click action's mode.
@Composable
fun LazyItemScope.ChannelRowItem(
    channels: List<Channel>,
    index: Int,
    viewStates: Map<Int, ChannelViewState>,
    focusRequester: FocusRequester,
    allChannels: List<Channel>,
    onChannelSelected: (Channel) -> Unit,
    selectionState: MutableState<*>,
    selectedIndexState: MutableState<*>,
    focusedIndexState: MutableState<*>,
    mode: Int
) {
    // The index must lie within channels, or the lookup throws.
    val channel = channels[index]
    // This is null when the map has no entry for the channel's id, and PosterCard then receives
    // null.
    val viewState = viewStates[channel.id]
    // Only the first item takes the row's focus requester
    val requester = if (index == 0) focusRequester else null
    // The action is rebuilt when channel, allChannels or onChannelSelected changes. The three
    // states and mode stay as captured when the action was built.
    val onClick = remember(channel, allChannels, onChannelSelected) {
        ChannelClickAction(
            channel,
            allChannels,
            onChannelSelected,
            selectionState,
            selectedIndexState,
            focusedIndexState,
            mode
        )
    }
    // The card flag is true only for mode 1, so mode 0 and any other value give false.
    PosterCard(channel, Modifier, viewState, false, requester, mode == 1, onClick)
}

@Composable
fun LazyItemScope.RecordingListItem(
    recordings: List<Recording>,
    index: Int,
    focusRequester: FocusRequester,
    controller: RecordingController,
    onRecordingAction: (Recording) -> Unit,
    onBack: () -> Unit,
    highlightEnabled: MutableState<Boolean>,
    highlightedIndex: MutableIntState,
    focusedIndex: MutableIntState
) {
    val recording = recordings[index]
    // Numbers shown are 1-based: index 0 is displayed as 1.
    val number = index + 1
    // Both conditions must hold, and reading both states here recomposes the item when either one
    // changes.
    val isHighlighted = highlightEnabled.value && index == highlightedIndex.intValue
    val isFocused = focusedIndex.intValue == index
    val baseModifier = Modifier.then(
        if (index == 0) Modifier.focusRequester(focusRequester) else Modifier
    )
    val focusListener = remember(index) {
        RecordingFocusListener(index, highlightEnabled, highlightedIndex, focusedIndex)
    }
    val focusModifier = baseModifier.onFocusChanged(focusListener)
    val keyHandler = remember(controller, index, recording, onRecordingAction, onBack) {
        RecordingItemKeyHandler(index, controller, recording, onRecordingAction, onBack, focusedIndex)
    }
    RecordingRow(
        recording,
        number,
        isHighlighted,
        isFocused,
        focusModifier.onKeyEvent(keyHandler).focusable()
    )
}
