/*
 * Drives a two-pane remote-control picker by mutating Compose state holders shared with the UI. Up
 * and Down move the index of whichever pane is active. Right or Enter on a group opens that
 * group's channels. Enter on a channel toggles it in the named custom list through the model and
 * flips its URL in the local favorites set. Left or Back returns from channels to groups and
 * clears them, and Back from the groups pane calls onBack. Every event returns true, so no key
 * reaches other handlers.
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

// Remote-control keys for the two-pane picker: pane 0 lists groups, pane 1 lists the selected group's channels.
class ShellKeyHandler(
    private val onBack: () -> Unit,
    private val groups: List<String>,
    private val paneIndex: MutableIntState,
    private val selectedGroup: MutableState<String?>,
    private val channels: MutableState<List<Channel>>,
    private val groupIndex: MutableIntState,
    private val channelIndex: MutableIntState,
    private val model: ShellViewModel,
    private val listName: String,
    private val favoriteUrls: MutableState<Set<String>>
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Key-up and other non-down events are consumed with no action.
        if (event.type != KeyEventType.KeyDown) return true
        when (event.key) {
            Key.DirectionUp -> {
                if (paneIndex.intValue == 0) {
                    // Clamped at 0, so pressing Up at index 0 leaves it at 0.
                    groupIndex.intValue = (groupIndex.intValue - 1).coerceAtLeast(0)
                } else {
                    if (channels.value.isNotEmpty()) {
                        channelIndex.intValue = (channelIndex.intValue - 1).coerceAtLeast(0)
                    }
                }
                return true
            }
            Key.DirectionDown -> {
                if (paneIndex.intValue == 0) {
                    // With no groups, lastIndex is -1, which is raised to 0, so the index stays 0.
                    groupIndex.intValue = (groupIndex.intValue + 1).coerceAtMost(groups.lastIndex.coerceAtLeast(0))
                } else {
                    // Without this guard, coerceAtMost(-1) on an empty list would set the index to
                    // -1.
                    if (channels.value.isNotEmpty()) {
                        channelIndex.intValue = (channelIndex.intValue + 1).coerceAtMost(channels.value.lastIndex)
                    }
                }
                return true
            }
            Key.DirectionRight -> {
                // Reading groups here requires groupIndex to be within its bounds.
                if (paneIndex.intValue == 0 && groups.isNotEmpty()) {
                    selectedGroup.value = groups[groupIndex.intValue]
                    paneIndex.intValue = 1
                }
                return true
            }
            Key.DirectionLeft -> {
                // Left in the groups pane does nothing and reaches the final return.
                if (paneIndex.intValue == 1) {
                    paneIndex.intValue = 0
                    selectedGroup.value = null
                    // Clearing the list drops the previous group's channels before another group
                    // is opened.
                    channels.value = emptyList()
                    return true
                }
            }
            Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                if (paneIndex.intValue == 0) {
                    if (groups.isNotEmpty()) {
                        selectedGroup.value = groups[groupIndex.intValue]
                        paneIndex.intValue = 1
                    }
                } else {
                    // An out-of-range index returns null here, so nothing is toggled.
                    channels.value.getOrNull(channelIndex.intValue)?.let { ch ->
                        model.toggleCustomLiveChannel(listName, ch.streamUrl)
                        // The local set is flipped to match the toggle, so the marker updates
                        // right away.
                        favoriteUrls.value = if (ch.streamUrl in favoriteUrls.value) {
                            favoriteUrls.value - ch.streamUrl
                        } else {
                            favoriteUrls.value + ch.streamUrl
                        }
                    }
                }
                return true
            }
            Key.Back -> {
                if (paneIndex.intValue == 1) {
                    paneIndex.intValue = 0
                    selectedGroup.value = null
                    channels.value = emptyList()
                    return true
                }
                // Back from the groups pane hands control to the caller.
                onBack()
                return true
            }
        }
        // Keys without a branch are still consumed.
        return true
    }
}
