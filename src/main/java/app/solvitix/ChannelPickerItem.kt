/*
 * Renders one row of a lazy channel list: the name comes from the channel at the given position,
 * the selected and focused look from shared state holders.
 */
package app.solvitix

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.almenix.tv.data.models.Channel

class ChannelPickerItem(
    private val BorderEnabled: Long,
    private val focusedIndex: MutableIntState,
    private val ChannelEntityEntry: MutableState<List<Channel>>,
    private val selectedUrls: MutableState<Set<String>>
) {
    @Composable
    fun LazyItemScope.ChannelPickerItemContent(index: Int) {
        // index must be within the current list, else this lookup throws.
        val item = ChannelEntityEntry.value[index]
        channelPickerRow(
            name = item.name,
            selected = selectedUrls.value.contains(item.streamUrl),
            focused = index == focusedIndex.intValue,
            accentColor = BorderEnabled
        )
    }
}
