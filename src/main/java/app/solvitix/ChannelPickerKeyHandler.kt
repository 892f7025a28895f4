/*
 * Handles key presses for a two-panel channel picker, where panelState is 0 for the group list and
 * 1 for a group's channel list. Up and Down move groupIndex or channelIndex within the list
 * bounds. Right or Enter on the group panel opens groups[groupIndex]. Back or Left on the channel
 * panel returns to the groups and clears the selected group and its channels. Enter on the channel
 * panel toggles the focused channel in the view model and mirrors the change in favoriteUrls.
 */
package app.solvitix

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.shell.ShellViewModel

class ChannelPickerKeyHandler(
    val onBack: () -> Unit,
    val groups: List<String>,
    val panelState: MutableIntState,
    val selectedGroup: MutableState<String?>,
    val channelList: MutableState<List<Channel>>,
    val groupIndex: MutableIntState,
    val channelIndex: MutableIntState,
    val viewModel: ShellViewModel,
    val playlistKey: String,
    val favoriteUrls: MutableState<Set<String>>
) : (KeyEvent) -> Boolean {
    override fun invoke(ev: KeyEvent): Boolean {
        // Key-up and other event types are reported as consumed too, so no other handler sees
        // them.
        if (ev.type != KeyEventType.KeyDown) return true
        when (ev.key) {
            Key.Back -> {
                if (panelState.intValue == 1) {
                    panelState.intValue = 0; selectedGroup.value = null
                    channelList.value = emptyList()
                    return true
                }
                // Back on the group panel leaves the picker through onBack.
                onBack()
                return true
            }

            Key.DirectionUp -> {
                if (panelState.intValue == 0) {
                    groupIndex.intValue = (groupIndex.intValue - 1).coerceAtLeast(0)
                    return true
                }
                if (channelList.value.isNotEmpty()) {
                    channelIndex.intValue = (channelIndex.intValue - 1).coerceAtLeast(0)
                    return true
                }
            }

            Key.DirectionDown -> {
                if (panelState.intValue == 0) {
                    groupIndex.intValue =
                        (groupIndex.intValue + 1).coerceAtMost(groups.lastIndex.coerceAtLeast(0))
                    return true
                }
                if (channelList.value.isNotEmpty()) {
                    channelIndex.intValue =
                        (channelIndex.intValue + 1).coerceAtMost(channelList.value.lastIndex)
                    return true
                }
            }

            Key.DirectionLeft -> {
                if (panelState.intValue == 1) {
                    panelState.intValue = 0; selectedGroup.value = null
                    channelList.value = emptyList()
                    return true
                }
            }

            Key.DirectionRight -> {
                if (panelState.intValue == 0 && groups.isNotEmpty()) {
                    selectedGroup.value = groups[groupIndex.intValue]
                    // Only the group is selected here and channelList is not filled, so Up and
                    // Down do nothing on this panel while it stays empty.
                    panelState.intValue = 1
                    return true
                }
            }

            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                if (panelState.intValue == 0) {
                    if (groups.isNotEmpty()) {
                        selectedGroup.value = groups[groupIndex.intValue]
                        panelState.intValue = 1
                        return true
                    }
                } else {
                    val ch = channelList.value.getOrNull(channelIndex.intValue)
                    if (ch != null) {
                        viewModel.toggleCustomLiveChannel(playlistKey, ch.streamUrl)
                        // Toggles the URL locally: with favorites {a}, selecting a gives {} and
                        // selecting b gives {a, b}.
                        favoriteUrls.value = if (favoriteUrls.value.contains(ch.streamUrl)) {
                            favoriteUrls.value - ch.streamUrl
                        } else {
                            favoriteUrls.value + ch.streamUrl
                        }
                    }
                }
            }
        }
        // Unmatched keys and the no-op branches above fall through to here and are still reported
        // as consumed.
        return true
    }
}
