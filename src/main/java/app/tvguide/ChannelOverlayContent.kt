/*
 * Renders the channel list overlay as a composable lambda over AnimatedVisibilityScope, so an
 * instance can be passed wherever an animated-visibility content block is expected, forwarding its
 * fixed inputs and the current values of its mutable states to drawChannelGroups.
 */
package app.tvguide

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.backtotop.drawChannelGroups
import com.almenix.tv.data.models.Channel

internal class ChannelOverlayContent(
    private val channels: List<Channel>,
    private val channelIndex: Int,
    private val defaultTitle: String,
    private val groups: List<*>,
    private val epgByChannel: Map<String, List<EpgProgram>>,
    private val onChannelInfo: (Channel) -> Unit,
    private val favoriteIds: Set<String>,
    private val selectedIndex: MutableIntState,
    private val controlsVisible: MutableState<Boolean>,
    private val searchQuery: MutableState<String?>,
    private val listScrollOffset: MutableIntState,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // The mutable states are read during composition, so changes to the selected index,
        // controls visibility, search query or scroll offset recompose the list. An out-of-range
        // channelIndex gives a null selected channel rather than throwing, and a null search query
        // falls back to defaultTitle as the header.
        drawChannelGroups(
            channels = channels,
            selectedChannel = channels.getOrNull(channelIndex),
            selectedIndex = selectedIndex.intValue,
            hasFocus = isMenuOpen(controlsVisible),
            header = searchQuery.value ?: defaultTitle,
            sections = groups,
            epgByUrl = epgByChannel,
            scrollOffset = listScrollOffset.intValue,
            onChannelInfo = onChannelInfo,
            favoriteIds = favoriteIds,
        )
    }
}
