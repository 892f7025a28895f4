/*
 * Builds the item lambda a movie rail hands to its lazy list. For each index the lambda starts a
 * TMDB lookup keyed by the movie id and records the index as selected when the card gains focus.
 * It then draws a PosterCard with that movie's TMDB data, or null if none has arrived. Focus
 * requesters go only on the first card, which is where the row and the screen move focus into the
 * rail.
 */
package ui.movies

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import app.backtotop.PosterCard
import app.epg.TmdbResult
import com.almenix.tv.data.models.Channel as Movie
import com.almenix.tv.ui.movies.MoviesViewModel

/**
 * One movie card of a rail. The card asks for its TMDB data once shown; the first card carries the
 * row's own requester and, in the row that takes focus, the screen's entry requesters.
 */
internal fun RowItemContent(
    movies: List<Movie>,
    moviesViewModel: MoviesViewModel,
    firstItemRequester: FocusRequester,
    isFocused: Boolean,
    entryRequester: FocusRequester?,
    rowRequester: FocusRequester,
    tmdbData: Map<Int, TmdbResult>,
    onItemClick: (Movie) -> Unit,
    selectedIndex: MutableIntState,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val movie = movies[index]
    LaunchedEffect(movie.id) { moviesViewModel.enrichIfNeeded(movie) }
    var modifier = Modifier.onFocusChanged { if (it.isFocused) selectedIndex.intValue = index }
    if (index == 0) {
        // The first card always carries the row's requester. When this row is the focused one, it
        // also carries the screen's entry requester, if any, and firstItemRequester. Any one of
        // them can move focus to the card.
        modifier = modifier.focusRequester(rowRequester)
        if (isFocused) modifier = (entryRequester?.let { modifier.focusRequester(it) } ?: modifier).focusRequester(firstItemRequester)
    }
    PosterCard(movie, modifier, tmdbData[movie.id], onClick = { onItemClick(movie) })
}
