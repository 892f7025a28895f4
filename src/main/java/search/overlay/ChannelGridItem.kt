/*
 * Draws one compact channel row for a lazy grid cell, chosen by index from channels. Clicking it
 * first records the selection in the search view model, then hands the channel and the recent list
 * to the caller's handler.
 */
package search.overlay

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import app.backtotop.ChannelListRow
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.search.SearchViewModel

private class ChannelGridItem(
    private val channels: List<Channel>,
    private val results: List<Any>,
    private val recentChannels: List<Channel>,
    private val focusRequester: FocusRequester,
    private val viewModel: SearchViewModel,
    private val onChannelClick: (Channel, List<Channel>) -> Unit,
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        val channel = channels[index]
        // Only when there are no results does the recent channel with the first id get the focus
        // requester. If results and recentChannels are both empty, first() throws
        // NoSuchElementException.
        val isFirst =
            results.isEmpty() && channel.id == recentChannels.first().id
        ChannelListRow(
            channel = channel,
            modifier = Modifier.fillMaxWidth(),
            focusRequester = if (isFirst) focusRequester else null,
            compact = true,
            onChannelClick = {
                viewModel.onChannelSelected(channel)
                onChannelClick(channel, recentChannels)
            },
        )
    }
}
