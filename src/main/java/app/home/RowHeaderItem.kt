/*
 * Shows one personal rail by kind. 0 gives favorites, and any other value, not only 1, gives watch
 * later. Both rows get the same state and click handler.
 */
package app.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.almenix.tv.data.models.Channel

@Composable
internal fun LazyItemScope.RowHeaderItem(
    kind: Int, // 0 = Favorites, 1 = Watch Later
    state: State<HomeState>,
    onClick: (Channel) -> Unit
) {
    if (kind == 0) {
        kidsRail("My Favorites") { FavoritesRowContent(state, onClick) }
    } else {
        kidsRail("Watch Later") { WatchLaterRowContent(state, onClick) }
    }
}
