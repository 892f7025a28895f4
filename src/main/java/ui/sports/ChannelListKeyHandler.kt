/*
 * Drives a channel list from the remote: Up and Down move selectedIndex, Enter-like keys open the
 * selected channel along with streamUrls, Right passes that channel's stream URL to onStreamUrl,
 * and Back or Left call onBack. Both indexes live in MutableIntState owned by the caller, so
 * changing them here updates whatever reads them. Only key-down events are handled.
 */
package ui.sports

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import app.epg.ChannelEntry
import com.almenix.tv.data.models.Channel

class ChannelListKeyHandler(
    private val channels: List<ChannelEntry>,
    private val columnScope: androidx.compose.foundation.layout.ColumnScope,
    private val onChannelClick: (Channel, ArrayList<String>) -> Unit,
    private val streamUrls: ArrayList<String>,
    private val onStreamUrl: (String) -> Unit,
    private val onBack: () -> Unit,
    private val selectedIndex: MutableIntState,
    private val scrollIndex: MutableIntState,
    private val focusRequester: FocusRequester,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        // With no channels there is nothing to select, so every key is left to other handlers.
        if (channels.isEmpty()) return false
        return when {
            event.key == Key.DirectionUp -> {
                if (selectedIndex.intValue <= 0) {
                    // At the top of the list: reset the other index and move focus out.
                    scrollIndex.intValue = 0
                    runCatching { focusRequester.requestFocus() }
                } else {
                    selectedIndex.intValue -= 1
                }
                true
            }
            event.key == Key.DirectionDown -> {
                // Stops at the last entry: with 5 channels an index of 4 stays 4, and the key is
                // still consumed.
                if (selectedIndex.intValue < channels.size - 1) selectedIndex.intValue += 1
                true
            }
            event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter -> {
                // getOrNull covers an index outside the list, such as one set elsewhere; nothing
                // opens then, but the key is still consumed.
                channels.getOrNull(selectedIndex.intValue)?.let { entry ->
                    onChannelClick(entry.channel, streamUrls)
                }
                true
            }
            event.key == Key.DirectionRight -> {
                channels.getOrNull(selectedIndex.intValue)?.channel?.let { channel ->
                    onStreamUrl(channel.streamUrl)
                }
                true
            }
            // Left leaves the list in the same way as Back.
            event.key == Key.Back || event.key == Key.DirectionLeft -> {
                onBack()
                true
            }
            else -> false
        }
    }
}
