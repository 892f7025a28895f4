/*
 * Shows the watch-later channels as a horizontal, focus-grouped row with the same padding and
 * spacing as favorites, while RowItemsBuilder supplies the row's items.
 */
package app.home

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.dp
import app.ui.profile.FocusPropertiesFactory
import com.almenix.tv.data.models.Channel

@Composable
internal fun WatchLaterRowContent(
    state: State<HomeState>,
    onItemClick: (Channel) -> Unit
) {
    // Remembering the requester keeps the focus properties and the item builder on the same
    // instance across recompositions.
    val wlFr = remember { FocusRequester() }
    // The builder is recreated only when state or onItemClick changes identity. The
    // FocusPropertiesFactory has no keys and keeps the first wlFr, which never changes.
    LazyRow(
        modifier = Modifier
            .focusGroup()
            .focusProperties(remember { FocusPropertiesFactory(wlFr, 19) }),
        contentPadding = PaddingValues(horizontal = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        content = remember(state, onItemClick) { RowItemsBuilder(state, wlFr, onItemClick, 1) }
    )
}
