package ui.movies

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import app.home.ChannelItemFactory
import app.tasks.LazyItemContent
import app.tvguide.IndexedItemCallback
import com.almenix.tv.ui.movies.MoviesViewModel
import kotlinx.coroutines.internal.o0_2

/**
 * Builds one horizontal row: an item per movie, then an optional "see all" entry.
 */
class MoviesRowContent(
    val movies: List<Movie>,
    val visibleCount: Int,
    val rowTitle: String,
    val moviesViewModel: MoviesViewModel,
    val firstItemRequester: FocusRequester,
    val isFocused: Boolean,
    val secondItemRequester: FocusRequester?,
    val lastItemRequester: FocusRequester,
    val itemIndices: Map<Movie, Int>,
    val onItemClick: (Movie) -> Unit,
    val selectedIndex: MutableIntState,
    val onSeeAll: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // count must match movies.size because the key, type and content callbacks all index into
        // movies.
        scope.items(
            count = movies.size,
            key = ChannelItemFactory(movies, 2, o0_2(17)),
            contentType = IndexedItemCallback(movies, 1),
            itemContent = RowItemContent(movies, moviesViewModel, firstItemRequester, isFocused, secondItemRequester,
                lastItemRequester, itemIndices, onItemClick, selectedIndex),
        )
        // A "see all" entry follows when the row holds fewer items than the section has.
        if (visibleCount > movies.size) {
            // The key is built from the row title, so it stays stable across recompositions.
            scope.item(key = "see_all_$rowTitle", content = LazyItemContent(visibleCount, movies, onSeeAll, rowTitle, 1))
        }
    }
}
