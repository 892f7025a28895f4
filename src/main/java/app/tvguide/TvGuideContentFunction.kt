/*
 * Builds the fullscreen live TV player layer by deriving a few values from the guide state and
 * forwarding them, with the caller's callbacks, to TvGuideOverlays.inlineFullscreenPlayer. It
 * works out the current channel's position, whether its stream is blocked, the stream title and
 * the access level. It then wraps the callbacks into remembered previous, next and play handlers
 * that run onPreviousClick, select a channel and pass it to onNextClick. The previous and next
 * handlers also finish with onChannelClick. The AnimatedVisibilityScope argument is not used.
 */
package app.tvguide

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.livetv.TvGuideViewModel

internal class TvGuideContentFunction(
    private val channels: List<Channel>,
    private val viewModel: TvGuideViewModel,
    private val uiState: LiveTvState,
    private val player: ExoPlayer,
    private val currentEntry: EpgEntry?,
    private val nextEntry: EpgEntry?,
    private val isPlaying: Boolean,
    private val isMuted: Boolean,
    private val categories: List<String>,
    private val showGuide: Boolean,
    private val showControls: Boolean,
    private val showOverlay: Boolean,
    private val onChannelClick: () -> Unit,
    private val onFavoriteClick: () -> Unit,
    private val onRecordClick: () -> Unit,
    private val onPreviousClick: () -> Unit,
    private val onNextClick: (Channel) -> Unit,
    private val onSwipeUp: () -> Unit,
    private val onSwipeDown: (Channel) -> Unit,
    private val onBack: () -> Unit,
    private val favoriteUrls: Set<String>,
    private val rows: List<Any>,
    private val onTimeSlotClick: (Channel) -> Unit,
    private val isLive: Boolean,
    private val isCatchUp: Boolean,
    private val selectedTab: Int,
    private val tabCount: Int,
    private val entries: List<EpgEntry>,
    private val title: String,
    private val dayOffset: Int,
    private val onScrollLeft: (Channel) -> Unit,
    private val onScrollRight: (Channel) -> Unit,
    private val hasTimer: Boolean,
    private val hasReminder: Boolean,
    private val onReminderClick: (Channel) -> Unit,
    private val extras: Map<String, String>,
    private val onSettingsClick: (Channel) -> Unit,
    private val blockedUrls: Set<String>
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        val currentChannel = uiState.currentChannel
        // Matches by id, not by object equality; the result is -1 when there is no current channel
        // or it is not in channels.
        val index = currentChannel?.let { ch -> channels.indexOfFirst { it.id == ch.id } } ?: -1
        val context = viewModel.profilePrefs("tvpro_settings")
        // Only the displayed position is clamped to 0. The previous and next handlers keep the raw
        // index, so with index -1, next picks channels[0] and previous finds nothing.
        val safeIndex = if (index < 0) 0 else index
        val total = channels.size
        // False when there is no current channel or it has no stream URL; true only when its URL
        // is in blockedUrls.
        val isBlockedChannel = currentChannel?.streamUrl?.let { it in blockedUrls } == true
        val streamLabel = uiState.streamTitle
        val fullAccess = viewModel.hasFullAccess()

        // showOverlay is passed as showReminderAlert, and position receives the clamped safeIndex.
        TvGuideOverlays.inlineFullscreenPlayer(
            player = player,
            prefs = context,
            currentChannel = uiState.currentChannel,
            currentEntry = currentEntry,
            nextEntry = nextEntry,
            isPlaying = isPlaying,
            isMuted = isMuted,
            position = safeIndex,
            total = total,
            categories = categories,
            channels = channels,
            showGuide = showGuide,
            showControls = showControls,
            showReminderAlert = showOverlay,
            onChannelClick = onChannelClick,
            onFavoriteClick = onFavoriteClick,
            onRecordClick = onRecordClick,
            // Steps to the channel before the current one
            onPreviousClick = remember(onPreviousClick, channels, index, viewModel, onNextClick, onChannelClick) {
                {
                    // index is a remember key, so the lambda is rebuilt when the current channel
                    // moves and never steps from a stale position.
                    onPreviousClick()
                    // At the first channel getOrNull(-1) returns null, so no channel is selected,
                    // yet onPreviousClick and onChannelClick still run.
                    channels.getOrNull(index - 1)?.let { target ->
                        viewModel.selectChannel(target)
                        onNextClick(target)
                    }
                    onChannelClick()
                }
            },
            // Steps to the channel after the current one
            onNextClick = remember(onPreviousClick, channels, index, viewModel, onNextClick, onChannelClick) {
                {
                    onPreviousClick()
                    // At the last position index + 1 equals the size, so nothing is selected; for
                    // example, with 5 channels and index 4, getOrNull(5) is null.
                    channels.getOrNull(index + 1)?.let { target ->
                        viewModel.selectChannel(target)
                        onNextClick(target)
                    }
                    onChannelClick()
                }
            },
            onPlayChannel = remember(onPreviousClick, viewModel, onNextClick) {
                { channel: Channel ->
                    onPreviousClick()
                    // Same sequence as the previous and next handlers but for a given channel, and
                    // without the trailing onChannelClick.
                    viewModel.selectChannel(channel)
                    onNextClick(channel)
                }
            },
            onSwipeUp = onSwipeUp,
            onSwipeDown = onSwipeDown,
            onBack = onBack,
            favoriteUrls = favoriteUrls,
            onSelectChannelAction = remember(viewModel) { { channel: Channel -> viewModel.selectChannel(channel) } },
            rows = rows,
            onTimeSlotClick = onTimeSlotClick,
            isLive = isLive,
            isCatchUp = isCatchUp,
            selectedTab = selectedTab,
            tabCount = tabCount,
            entries = entries,
            title = title,
            dayOffset = dayOffset,
            onScrollLeft = onScrollLeft,
            onScrollRight = onScrollRight,
            isBlocked = isBlockedChannel,
            hasTimer = hasTimer,
            hasReminder = hasReminder,
            onReminderClick = onReminderClick,
            extras = extras,
            streamTitle = streamLabel,
            onSettingsClick = onSettingsClick,
            fullAccess = fullAccess
        )
    }
}
