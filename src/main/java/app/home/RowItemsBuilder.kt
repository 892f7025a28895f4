/*
 * Fills a LazyRow scope with kids-row items read from the home state. Mode 0 lists primaryRow, and
 * every other mode lists secondaryRow. Each item is composed by KidsRowItem with a mode of 0 or 1
 * that matches its row, and all items share one focus requester and selection callback.
 */
package app.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.almenix.tv.data.models.Channel

// Builds one of the two kids rows; mode 0 uses the primary row, any other mode the secondary row.
class RowItemsBuilder(
    private val homeState: State<HomeState>,
    private val focusRequester: FocusRequester,
    private val onChannelSelected: (Channel) -> Unit,
    private val mode: Int
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        when (mode) {
            0 -> {
                val items = homeState.value.primaryRow
                // Items are keyed by id, so per-item state follows a channel when the row
                // reorders. Ids must be unique within a row, because lazy lists reject duplicate
                // keys.
                scope.itemsIndexed(items, key = { _, item -> item.id }) { index, _ ->
                    KidsRowItem(items, index, focusRequester, onChannelSelected, homeState, 0)
                }
            }

            else -> {
                val items = homeState.value.secondaryRow
                scope.itemsIndexed(items, key = { _, item -> item.id }) { index, _ ->
                    KidsRowItem(items, index, focusRequester, onChannelSelected, homeState, 1)
                }
            }
        }
    }
}
