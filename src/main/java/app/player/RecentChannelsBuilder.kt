/*
 * Fills a lazy list scope in one of two layouts, chosen by the constructor through the variant
 * field. Variant 0 adds one RecentChannelItemContent per channel, then a clear-all item only when
 * a clear callback exists. Variant 1 adds one ChannelRowContent per channel, then a back-to-top
 * entry sized by the item map. The fields selection, listState and focusState hold different types
 * in each variant, and invoke casts them back.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import app.common.addBackToTop
import app.list.ChannelRowContent
import com.almenix.tv.data.models.Channel

class RecentChannelsBuilder : (LazyListScope) -> Unit {
    private val variant: Int
    private val channels: List<Channel>
    private val focusRequester: FocusRequester?
    private val onChannelClick: (Channel) -> Unit
    /**
     * In variant 1 these three fields hold the item map, the LazyListState and the favorites set.
     * In variant 0 they hold the clear-all callback, the dismiss callback and the FocusManager.
     */
    private val selection: Any?
    private val listState: Any?
    private val focusState: Any?

    // Variant 1: LazyColumn content with a back-to-top entry
    constructor(
        channels: List<Channel>,
        itemMap: Map<*, *>,
        listState: LazyListState,
        focusRequester: FocusRequester?,
        favorites: Set<*>,
        onChannelClick: (Channel) -> Unit
    ) {
        variant = 1
        this.channels = channels
        this.selection = itemMap
        this.listState = listState
        this.focusRequester = focusRequester
        this.focusState = favorites
        this.onChannelClick = onChannelClick
    }

    // Variant 0: LazyRow content with an optional clear-all entry
    constructor(
        channels: List<Channel>,
        onClearAll: (() -> Unit)?,
        focusRequester: FocusRequester?,
        onChannelClick: (Channel) -> Unit,
        onDismiss: () -> Unit,
        focusManager: FocusManager
    ) {
        variant = 0
        this.channels = channels
        this.selection = onClearAll
        this.focusRequester = focusRequester
        this.onChannelClick = onChannelClick
        this.listState = onDismiss
        this.focusState = focusManager
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        // Each branch's casts undo only the storage done by its own constructor.
        if (variant == 0) {
            val onClearAll = selection as (() -> Unit)?
            val onDismiss = listState as () -> Unit
            val focusManager = focusState as FocusManager
            // Each item's key comes from ItemKeyLambda with this selector over the channel list.
            val keySelector = ChannelKeySelector(0)
            scope.items(
                channels.size,
                key = ItemKeyLambda(keySelector, channels, 0),
                contentType = ItemContentTypeLambda(channels, 2)
            ) { index ->
                RecentChannelItemContent(
                    channels, focusRequester, onChannelClick, onDismiss,
                    focusManager, channels, onClearAll
                ).invoke(this, index)
            }
            // The clear-all item comes after every channel item and has the fixed key "clear_all".
            // With a null callback the list holds exactly channels.size items.
            if (onClearAll != null) {
                scope.item(key = "clear_all") { ClearAllItem(onClearAll, onDismiss, focusManager).invoke(this) }
            }
        } else {
            // The item map is read only for its size, which is passed to addBackToTop after the
            // channel rows.
            val itemMap = selection as Map<*, *>
            val state = listState as LazyListState
            // The favorites set is passed unchanged to every ChannelRowContent.
            val favorites = focusState as Set<*>
            // The key lambda treats whatever it receives as a Map.Entry and returns that entry's
            // key. Any other value throws ClassCastException.
            scope.items(
                channels.size,
                key = ItemKeyLambda({ entry: Any? -> (entry as Map.Entry<*, *>).key }, channels, 9),
                contentType = ItemContentTypeLambda(channels, 6)
            ) { index ->
                ChannelRowContent(
                    channels, channels, favorites, onChannelClick, focusRequester, 0
                ).invoke(this, index)
            }
            // Back to top button
            addBackToTop(scope, itemMap.size, state, focusRequester = focusRequester)
        }
    }
}
