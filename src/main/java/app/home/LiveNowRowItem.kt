/*
 * Renders the Live Now section of a lazy list: a header whose See All calls onHeaderClick with
 * "live", then a horizontally scrolling row of channel cards. The row's items come from
 * LazyListScopeContent, which receives the current channel list, a shared card focus requester and
 * the click and focus callbacks. The row redirects incoming focus to that requester.
 */
package app.home

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.dp
import app.backtotop.SectionHeaderWithSeeAll
import com.almenix.tv.data.models.Channel

class LiveNowRowItem(
    private val onHeaderClick: Function1<String, Unit>,
    private val channelsState: State<List<Channel>>,
    private val onItemClick: Function2<Channel, Int, Unit>,
    private val onItemFocused: Function1<Channel, Unit>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        val onSeeAll = remember(onHeaderClick) { { onHeaderClick("live") } }
        SectionHeaderWithSeeAll("Live Now", onSeeAll, Modifier.padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 4.dp))
        // Remembered so the same requester survives recomposition and stays the one handed to
        // LazyListScopeContent.
        val cardFocusRequester = remember { FocusRequester() }
        // Focus entering the row lands on the tracked card
        val lazyRowModifier = Modifier.focusGroup().focusProperties { enter = { cardFocusRequester } }
        LazyRow(modifier = lazyRowModifier, contentPadding = PaddingValues(start = 24.dp, end = 24.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The state is read inside the row content, so a new channel list recomposes the
                // row.
                val channels = channelsState.value
                    LazyListScopeContent(channels, cardFocusRequester, onItemClick, onItemFocused)

            }
        Spacer(modifier = Modifier.height(4.dp))
    }
}
