/*
 * Fills a lazy list with one item per channel. For each index it builds a ChannelItemContent from
 * the held list, playing index, active flag, current channel and click callback, then draws it for
 * that index.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListScope
import com.almenix.tv.data.models.Channel

class ChannelListBuilder(
    private val channels: List<Channel>,
    private val playingIndex: Int,
    private val isActive: Boolean,
    private val currentChannel: Channel?,
    private val onChannelClick: (Channel) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The item count is channels.size, so an empty list adds nothing. A fresh
        // ChannelItemContent is created each time an item is composed.
        scope.items(
            channels.size,
            contentType = ItemContentTypeLambda(channels, 1)
        ) { idx ->
            ChannelItemContent(channels, playingIndex, isActive, currentChannel, onChannelClick).invoke(this, idx)
        }
    }
}
