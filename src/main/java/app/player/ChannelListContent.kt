package app.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import app.backtotop.addBackToTop
import com.almenix.tv.data.models.Channel
import java.text.SimpleDateFormat

/**
 * Builds the channel rows and a back-to-top item after them for the lazy list.
 */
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
        // Rows are keyed and typed from the channels list, so the keys must stay unique across it
        // for the list to keep item state.
        lazyListScope.items(
            count = channels.size,
            key = IndexedKeyLambda(ItemKeyLambda(1), channels, 1),
            contentType = ItemContentTypeLambda(channels, 3),
            itemContent = composableLambdaInstance(
                2039820996,
                true,
                ChannelItemContent2(
                    channels, selectedIndex, playingIndex, dateFormat,
                ),
            ) as @Composable LazyItemScope.(Int) -> Unit,
        )
        // Added after the channel items, so it sits at the end of the list; its action may move
        // focus back to the selected index.
        lazyListScope.addBackToTop(
            channels.size,
            listState,
            selectedIndex,
            onBackToTop = FocusRequestAction2(autoFocus, selectedIndex, lazyListScope, focusedIndex, focusRequester),
        )
    }
}
