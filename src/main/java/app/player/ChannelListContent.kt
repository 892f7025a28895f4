/*
 * Builds the rows of a channel list for a lazy list. Each channel gets one row drawn by
 * ChannelItemContent2 from the selected index, the playing index and the date format. When
 * hasBackToNowRow allows it for the channel count, one extra row follows the channels. The
 * instance itself is the LazyListScope lambda passed to the list.
 */
package app.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import app.tvguide.BackToNowRow
import app.tvguide.hasBackToNowRow
import com.almenix.tv.data.models.Channel
import java.text.SimpleDateFormat

class ChannelListContent(
    private val channels: List<Channel>,
    private val listState: LazyListState,
    private val selectedIndex: Int,
    private val playingIndex: Int,
    private val dateFormat: SimpleDateFormat,
    private val autoFocus: Boolean,
    private val focusedIndex: MutableIntState,
    private val focusRequester: FocusRequester,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Rows are keyed by position and typed from the channels list.
        lazyListScope.items(
            count = channels.size,
            key = null,
            contentType = ItemContentTypeLambda(channels, 3),
        ) { index ->
            ChannelItemContent2(
                channels, selectedIndex, playingIndex, dateFormat,
            ).invoke(this, index)
        }
        // The extra row's flag is true when playingIndex equals channels.size, which is one past
        // the last channel, the index this trailing row occupies. Its fixed string key keeps it
        // apart from the channel rows.
        if (hasBackToNowRow(channels.size)) lazyListScope.item(key = "__back_to_top__") { BackToNowRow(selectedIndex, playingIndex == channels.size) }
    }
}
