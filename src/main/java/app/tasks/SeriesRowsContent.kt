/*
 * Fills a lazy list with one header item and one rail item per genre name, in list order, so genre
 * i sits at items 2i and 2i+1, the layout scrollToSelectedKey assumes.
 */
package app.tasks

import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import app.epg.TmdbResult
import com.almenix.tv.ui.series.SeriesViewModel

/** Adds a header and a rail for every genre in [items], followed by the back-to-top item. */
internal fun LazyListScope.SeriesRowsContent(
    items: List<String>,
    listState: LazyListState,
    focusRequester: FocusRequester,
    rowsByGenre: Map<String, List<Any>>,
    posterMap: Map<String?, Int>,
    selectedKey: String?,
    viewModel: SeriesViewModel,
    prefs: SharedPreferences,
    progress: Map<Int, TmdbResult>,
    headerContent: (String) -> Unit,
    railContent: (Any) -> Unit,
    footerContent: (String) -> Unit,
    firstFocus: FocusRequester,
    focusedIndex: MutableIntState,
    scrollIndex: MutableIntState,
) {
    // i drops top padding on the first header and is passed to the rail as its position.
    items.forEachIndexed { i, genre ->
        val rowItems = rowsByGenre[genre]
        // Genre names must be distinct, since both keys derive from them and lazy list keys must
        // be unique.
        item(key = "hdr_$genre") {
            SeriesHeader(index = i, title = genre, onClick = headerContent)
        }
        item(key = "rail_$genre") {
            SeriesRowContent(rowItems, posterMap, genre, selectedKey, i, focusRequester, viewModel, prefs, progress,
                railContent, footerContent, firstFocus, focusedIndex, scrollIndex).invoke(this)
        }
    }
}
