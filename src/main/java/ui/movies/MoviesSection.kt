/*
 * Renders one movie section as a lazy-list item with three states: a loading indicator while the
 * list is null, a "No items" note when it is empty, and otherwise a horizontal LazyRow filled by
 * MoviesRowContent. It also picks which FocusRequester the row's focus group enters through. The
 * default section can then be reached with entryRequester, while other sections fall back to a
 * locally remembered requester.
 */
package ui.movies

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.backtotop.TvLoadingIndicator
import app.epg.TmdbResult
import com.almenix.tv.data.models.Channel as Movie
import theme.AppColors
import com.almenix.tv.ui.movies.MoviesViewModel

class MoviesSection(
    val sections: List<Movie>?,
    val indexMap: Map<String, Int>,
    val selectedKey: String,
    val defaultKey: String?,
    val defaultIndex: Int,
    val entryRequester: FocusRequester?,
    val moviesViewModel: MoviesViewModel,
    val rowPositions: Map<Int, TmdbResult>,
    val onRowItemClick: (Movie) -> Unit,
    val onRowSeeAll: (String) -> Unit,
    val sectionRequester: FocusRequester,
    val focusedIndex: MutableIntState,
) : @Composable (LazyItemScope) -> Unit {
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Null and empty are separate states: null shows the spinner in a fixed 238dp box, and
        // empty shows the text note.
        if (sections == null) {
            Box(modifier = Modifier.height(238.dp).fillMaxWidth(), contentAlignment = Alignment.Center) { TvLoadingIndicator() }
            return
        }
        if (sections.isEmpty()) {
            Box(
                modifier = Modifier.height(48.dp).padding(horizontal = 24.dp),
                contentAlignment = Alignment.CenterStart,
            ) { Text("No items", color = AppColors.textSecondary, fontSize = 12.sp) }
            return
        }
        // Example: indexMap maps the selected key to 40 while 20 movies are loaded, so
        // visibleCount is 40 and the row gets a see-all entry. A missing key falls back to
        // sections.size, which never adds one.
        val visibleCount = indexMap[selectedKey] ?: sections.size
        // Only the row matching the default key (or the first row when there is none) takes the entry requester.
        val shouldFocus = if (defaultKey != null) selectedKey == defaultKey else defaultIndex == 0
        // remember keeps the same requester across recompositions, so the enter target and the
        // item wired to it stay matched.
        val localRequester = remember { FocusRequester() }
        // Example: with defaultKey "Drama" and selectedKey "Drama", a non-null entryRequester
        // becomes the enter target. Any other key, or a null entryRequester, uses localRequester.
        val container = if (shouldFocus && entryRequester != null) entryRequester else localRequester
        // The enter property sends focus arriving from outside the group to container. selectedKey
        // is passed on as the row title, and localRequester as the row's last-item requester.
        LazyRow(
            modifier = Modifier.focusGroup().focusProperties { enter = { container } },
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            content = MoviesRowContent(sections, visibleCount, selectedKey, moviesViewModel, sectionRequester, shouldFocus, entryRequester, localRequester,
                rowPositions, onRowItemClick, focusedIndex, onRowSeeAll),
        )
    }
}
