@file:JvmName("TvGuideScreenKt")

package app.tvguide

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.livetv.TvGuideViewModel
import theme.AppColors

/**
 * The live tab: loads the active playlist's live groups into [viewModel] and shows the selected
 * group's EPG grid with the now line. D-pad up/down moves between channels, centre plays the
 * focused one, left opens the groups panel and a long centre press opens the channel's options.
 */
@Composable
fun TvGuideScreen(
    visible: Boolean,
    headerText: String,
    liveQuery: String,
    selectedGroup: String?,
    focusRequester: FocusRequester,
    onChannelSelected: (Channel, Int) -> Unit,
    onOpenGroupsPanel: () -> Unit,
    onChannelFocused: (Channel) -> Unit,
    onChannelLongPress: (Channel) -> Unit,
    currentChannel: Channel?,
    isPlaying: Boolean,
    kidsMode: Boolean,
    viewModel: TvGuideViewModel = viewModel(),
) {
    val state by viewModel.state.collectAsState()
    LaunchedEffect(Unit) {
        val key = viewModel.db.playlistDao().getActiveKey() ?: viewModel.db.playlistDao().getAll().firstOrNull()?.providerKey
        if (key != null) viewModel.init(key, null)
    }
    LaunchedEffect(selectedGroup) {
        if (selectedGroup != null && selectedGroup != state.selectedGroup) viewModel.selectGroup(selectedGroup)
    }
    LaunchedEffect(currentChannel) { currentChannel?.let { viewModel.setActiveChannel(it) } }
    if (!visible) return

    val hScroll = rememberScrollState()
    val listState = rememberLazyListState()
    val focusedRow = remember { mutableIntStateOf(0) }
    val channels = state.channels
    val nowMs = System.currentTimeMillis()
    LaunchedEffect(focusedRow.intValue, channels) {
        channels.getOrNull(focusedRow.intValue)?.let { onChannelFocused(it); listState.animateScrollToItem(focusedRow.intValue) }
    }

    Column(
        Modifier.fillMaxSize().background(AppColors.Background).testTag("tv_guide")
            .focusRequester(focusRequester)
            .onPreviewKeyEvent { e ->
                if (e.type == KeyEventType.KeyDown) when (e.key) {
                    Key.DirectionUp -> { focusedRow.intValue = (focusedRow.intValue - 1).coerceAtLeast(0); true }
                    Key.DirectionDown -> { focusedRow.intValue = (focusedRow.intValue + 1).coerceAtMost((channels.size - 1).coerceAtLeast(0)); true }
                    Key.DirectionLeft -> { onOpenGroupsPanel(); true }
                    Key.DirectionCenter, Key.Enter -> {
                        val ch = channels.getOrNull(focusedRow.intValue)
                        if (ch != null) {
                            if (e.nativeKeyEvent.isLongPress) onChannelLongPress(ch)
                            else { viewModel.selectChannel(ch); onChannelSelected(ch, focusedRow.intValue) }
                        }
                        true
                    }
                    else -> false
                } else false
            }
            .focusable()
    ) {
        Text(headerText.ifBlank { state.selectedGroup ?: "" }, Modifier.padding(12.dp), color = AppColors.textPrimary, fontSize = 18.sp)
        if (channels.isEmpty() && !state.isLoading) {
            Text("No channels.\n← Press LEFT to choose a group.", Modifier.padding(24.dp), color = AppColors.textPrimary)
            return@Column
        }
        TimeRulerRow(hScroll, state.timelineStart, Dimens.channelColumnWidth)
        Box(Modifier.fillMaxSize()) {
            LazyColumn(Modifier.fillMaxSize(), state = listState) {
                itemsIndexed(channels, key = { _, ch -> ch.id }) { index, ch ->
                    val entries = remember(state.epgRevision, ch) { viewModel.getSchedule(ch) }
                    GuideChannelRow(
                        ch, index + 1, index == focusedRow.intValue, ch.streamUrl == state.playingChannel?.streamUrl && isPlaying,
                        hScroll, state.timelineStart, Dimens.channelColumnWidth,
                        entries, nowMs, -1, viewModel.canCatchUp(ch), false
                    )
                }
            }
            NowLine(hScroll, state.timelineStart, Dimens.channelColumnWidth)
        }
    }
}
