package app.tasks

import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import app.player.ItemContentTypeLambda
import app.epg.TmdbResult
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.series.SeriesViewModel

/**
 * Builds the LazyRow content of one series rail: one item per entry of [items], plus a
 * "see all" item when [totalCountInGenre] is larger than the number of entries shown.
 */
internal fun LazyListScope.SeriesRowItemContent(
    items: List<*>,
    totalCountInGenre: Int,
    genre: String?,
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
    footerContent: (String) -> Unit,
) {
    this.items(
        items.size,
        // The hash is widened to Long before multiplying, so the result cannot overflow Int.
        // Equal URLs still differ by index.
        key = { index -> (items[index] as Channel).streamUrl.hashCode().toLong() * 31 + index },
        contentType = ItemContentTypeLambda(items, 5),
    ) { idx ->
        LazyItemContent(
            idx = idx,
            items = items,
            viewModel = viewModel,
            firstFocus = firstFocus,
            isFirstRail = isFirstRail,
            focusRequester = focusRequester,
            firstItemFocus = firstItemFocus,
            focusedIndex = focusedIndex,
            progress = progress,
            railContent = railContent,
            scrollIndex = scrollIndex,
            prefs = prefs,
        )
    }

    // The see-all item appears only when the genre holds more entries than shown. For example, 40
    // in the genre with 20 shown adds it; 20 with 20 shown does not.
    if (totalCountInGenre > items.size) {
        // Keyed by genre, so each rail has at most one see-all item.
        item(key = "see_all_$genre") {
            // Receives the full genre total, not the number of entries left unshown.
            SeeAllItemContent(totalCountInGenre, items, footerContent, genre.orEmpty(), 0).invoke(this)
        }
    }
}
