/*
 * Builds the panel's channel click callback, which either closes the panel or switches playback.
 */
package app.player

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

fun channelClickHandler(
    vm: PlayerViewModel,
    allChannels: List<Channel>,
    onChannelSelected: (Channel) -> Unit
): (Channel, Int) -> Unit = { channel, _ ->
    // Picking the channel that is already playing just closes the panel
    if (channel.streamUrl == vm.state.value.lastPlayedUrl) {
        vm.hideChannelPanel()
    } else {
        vm.setLastPlayedUrl(channel.streamUrl)
        // A channel missing from allChannels gives -1, clamped to 0.
        vm.setChannelIndex(allChannels.indexOf(channel).coerceAtLeast(0))
        vm.showZap(channel, allChannels.indexOf(channel).coerceAtLeast(0), allChannels.size)
        onChannelSelected(channel)
    }
}
