/*
 * Fills a lazy row with one item per movie, keyed by movie id. It appends a trailing "see all"
 * entry when the section count exceeds the loaded movies. An instance serves as a LazyRow content
 * lambda, so every invocation rebuilds the item list from the current fields.
 */
package ui.movies

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import app.epg.TmdbResult
import app.tasks.SeeAllItemContent
import app.tvguide.IndexedItemCallback
import com.almenix.tv.ui.movies.MoviesViewModel
import com.almenix.tv.data.models.Channel as Movie

class MoviesRowContent(
    val movies: List<Movie>,
    val visibleCount: Int,
    val rowTitle: String,
    val moviesViewModel: MoviesViewModel,
    val firstItemRequester: FocusRequester,
    val isFocused: Boolean,
    val secondItemRequester: FocusRequester?,
    val lastItemRequester: FocusRequester,
    val itemIndices: Map<Int, TmdbResult>,
    val onItemClick: (Movie) -> Unit,
    val selectedIndex: MutableIntState,
    val onSeeAll: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Compose lazy lists throw on duplicate keys, so movie ids must be unique within one row.
        scope.items(
            count = movies.size,
            key = { movies[it].id },
            contentType = IndexedItemCallback(movies, 1),
            itemContent = RowItemContent(movies, moviesViewModel, firstItemRequester, isFocused, secondItemRequester,
                lastItemRequester, itemIndices, onItemClick, selectedIndex),
        )
        // A "see all" entry follows when the row holds fewer items than the section has.
        if (visibleCount > movies.size) {
            // Example: visibleCount 40 with 20 loaded movies adds the entry. Embedding rowTitle in
            // the key keeps each row's entry distinct.
            scope.item(key = "see_all_$rowTitle") { SeeAllItemContent(visibleCount, movies, onSeeAll, rowTitle, 1).invoke(this) }
        }
    }
}
