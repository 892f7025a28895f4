/*
 * Builds the channel-group drawer from the player UI state. It turns the group map into a name
 * list, falls back to defaultGroup when no group is selected, and looks up the channel matching
 * the last played URL. It then passes these values, the drawer focus indices and the selection
 * callback to drawChannelGroups inside a full-size Box.
 */
package app.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.backtotop.drawChannelGroups
import com.almenix.tv.data.models.Channel

@Composable
internal fun AnimatedVisibilityScope.screenRoute(
    groups: Map<String, List<Channel>>,
    defaultGroup: String,
    channels: List<Channel>,
    uiState: State<PlayerUiState>,
    onChannelSelected: (Channel) -> Unit
) {
    val groupNames = remember(groups) { groups.keys.toList() }
    val selectedGroup = uiState.value.selectedGroup ?: defaultGroup
    val lastPlayedUrl = uiState.value.lastPlayedUrl
    // Keyed on lastPlayedUrl, so the lookup reruns when playback switches stream; it yields null
    // when no channel URL matches.
    val currentChannel = remember(channels, lastPlayedUrl) {
        channels.firstOrNull { it.streamUrl == uiState.value.lastPlayedUrl }
    }
    Box(Modifier.fillMaxSize()) {
        drawChannelGroups(
            channels,
            currentChannel,
            uiState.value.drawerGroupFocusIdx,
            uiState.value.drawerFocusOnChannels,
            selectedGroup,
            groupNames,
            groups,
            uiState.value.drawerChannelFocusIdx,
            onChannelSelected
        )
    }
}
