/*
 * Adds up to 20 channels from items to a lazy list as keyed items. Each item is drawn by
 * LazyRowItem with the shared focus, selection, expansion and pending states passed through. A
 * kind of 0 and any other kind take the same path but pass different numbers to the key and
 * content-type adapters and to LazyRowItem.
 */
package app.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.player.ItemContentTypeLambda
import app.player.MultiLambdaAdapter
import com.almenix.tv.data.models.Channel

class LazyRowContent(
    private val kind: Int,
    private val items: List<Channel>,
    private val tmdbData: Map<String, TmdbData>,
    private val focusRequester: FocusRequester,
    private val secondaryItems: List<Channel>,
    private val onItemClick: (Channel) -> Unit,
    private val selectedState: MutableState<Channel?>,
    private val expandedState: MutableState<Channel?>,
    private val pendingState: MutableState<Pair<Channel, Long>?>,
) {
    operator fun invoke(scope: LazyListScope) {
        when (kind) {
            0 -> {
                // take(20) caps the row. A shorter list is used whole, and an empty one adds no
                // items.
                val list = items.take(20)
                // count, key and contentType all read the same trimmed list, so index i refers to
                // the same channel in each.
                scope.items(
                    count = list.size,
                    key = MultiLambdaAdapter(kotlinx.coroutines.internal.o0_2(7), list, 22),
                    contentType = ItemContentTypeLambda(list, 21),
                ) { index ->
                    LazyRowItem(list, tmdbData, focusRequester, secondaryItems, onItemClick, selectedState, expandedState, pendingState, 0)(this, index)
                }
            }
            else -> {
                val list = items.take(20)
                scope.items(
                    count = list.size,
                    key = MultiLambdaAdapter(kotlinx.coroutines.internal.o0_2(8), list, 23),
                    contentType = ItemContentTypeLambda(list, 22),
                ) { index ->
                    LazyRowItem(list, tmdbData, focusRequester, secondaryItems, onItemClick, selectedState, expandedState, pendingState, 1)(this, index)
                }
            }
        }
    }
}
