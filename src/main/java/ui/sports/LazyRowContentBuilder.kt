/*
 * Returns a LazyListScope builder for a horizontal row of events, where the variant chooses the
 * key, content type and item content. Variants 0 and 1 emit every item keyed by event id, and any
 * other variant emits only a capped prefix of the list.
 */
package ui.sports

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester
import app.player.ItemContentTypeLambda
import app.player.MultiLambdaAdapter
import com.almenix.tv.data.models.SportEvent
import kotlinx.coroutines.internal.o0_2

fun lazyRowContentBuilder(
    items: List<Any>,
    onClick: (Any) -> Unit,
    focusRequester: FocusRequester,
    variant: Int,
): (LazyListScope) -> Unit = { lazyListScope ->
    when (variant) {
        // The key lambda casts each item to SportEvent, so items may hold only SportEvent values
        // for this variant.
        0 -> lazyListScope.items(
            items.size,
            MultiLambdaAdapter({ _: Any?, event: Any? -> (event as SportEvent).id }, items, 16),
            ItemContentTypeLambda(items, 13),
            RowItemContent(items, onClick, focusRequester, 0),
        )
        1 -> lazyListScope.items(
            items.size,
            MultiLambdaAdapter({ _: Any?, event: Any? -> (event as SportEvent).id }, items, 17),
            ItemContentTypeLambda(items, 14),
            RowItemContent(items, onClick, focusRequester, 1),
        )
        else -> {
            // Only the first 20 items are shown
            val limited = items.take(20)
            // Count, keys, content types and content all read the limited list, so the indices
            // they receive stay within its size.
            lazyListScope.items(
                limited.size,
                MultiLambdaAdapter(o0_2(5), limited, 24),
                ItemContentTypeLambda(limited, 23),
                RowItemContent(limited, onClick, focusRequester, 3),
            )
        }
    }
}
