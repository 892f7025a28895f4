/*
 * Renders one card of a lazy rail. It casts the item to a Channel, starts enrichment keyed on the
 * series id and writes the index into the shared focus state whenever the card gains focus. The
 * first card also gets the focus requesters, and a click hands the series to railContent.
 */
package app.tasks

import android.content.SharedPreferences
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
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.series.SeriesViewModel

/**
 * One series card of a rail. The card asks for its TMDB data once shown; the first card carries the
 * rail's own requester and, on the rail that takes focus, the screen's requesters.
 */
@Composable
internal fun LazyItemScope.LazyItemContent(
    idx: Int,
    items: List<*>,
    viewModel: SeriesViewModel,
    firstFocus: FocusRequester,
    isFirstRail: Boolean,
    focusRequester: FocusRequester?,
    firstItemFocus: FocusRequester,
    focusedIndex: MutableIntState,
    progress: Map<Int, TmdbResult>,
    railContent: (Any) -> Unit,
    scrollIndex: MutableIntState,
    prefs: SharedPreferences,
) {
    // This cast throws if the entry at idx is not a Channel.
    val series = items[idx] as Channel
    // Keyed on the id, enrichment runs once while this slot shows the same series. If a different
    // series lands in the slot, the effect restarts.
    LaunchedEffect(series.id) { viewModel.enrichIfNeeded(series) }
    var modifier = Modifier.onFocusChanged { if (it.isFocused) focusedIndex.intValue = idx }
    if (idx == 0) {
        modifier = modifier.focusRequester(firstItemFocus)
        // Every requester attaches to this same card, so requesting any of them focuses the first
        // card. A null focusRequester is skipped, and firstFocus is still added.
        if (isFirstRail) modifier = (focusRequester?.let { modifier.focusRequester(it) } ?: modifier).focusRequester(firstFocus)
    }
    // A series with no entry in progress gives the card null.
    PosterCard(series, modifier, progress[series.id], onClick = { railContent(series) })
}
