/*
 * Supplies the body of a lazy list: invoke treats its argument as a LazyListScope and adds one
 * item per channel. Each item is drawn by a new PlaylistStateClearHandler, which gets the same
 * channels, time and selected-index state plus that item's index.
 */
package app.solvitix

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.currentComposer
import com.almenix.tv.data.models.Channel

/**
 * Fills a LazyColumn with one row per channel.
 */
class ChannelListContent(
    channels: List<Channel>,
    timeMillis: Long,
    selectedIndex: MutableIntState,
) : Function1<Any?, Any?> {
    private val channels: List<Channel> = channels
    private val timeMillis: Long = timeMillis
    private val selectedIndex: MutableIntState = selectedIndex

    /**
     * With key = null, items are identified by their position, not by channel. An argument that is
     * not a LazyListScope throws ClassCastException.
     */
    override fun invoke(scope: Any?) {
        (scope as LazyListScope).items(
            count = channels.size,
            key = null,
            itemContent = { index ->
                PlaylistStateClearHandler(channels, timeMillis, selectedIndex).invoke(this, index, currentComposer, 0)
            }
        )
    }

}
