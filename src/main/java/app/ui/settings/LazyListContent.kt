/*
 * Fills a lazy list with one row per entry, passing all constructor values and the row index to
 * LazyListItemContent.
 */
package app.ui.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

private class LazyListContent(
    private val entries: List<Triple<String, String, String>>,
    private val title: String,
    private val subtitle: String,
    private val highlightIndex: Int?,
    private val onItemSelected: (String) -> Unit,
    private val showHeader: Boolean,
    private val onHeaderClick: (Boolean) -> Unit,
    private val expandedState: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Rows are keyed by each triple's first string, which must be unique or the lazy list
        // throws; a null contentType puts all rows in one group.
        scope.items(
            count = entries.size,
            key = { entries[it].first },
            contentType = { null }
        ) { index -> LazyListItemContent(entries, title, subtitle, highlightIndex, onItemSelected, showHeader, onHeaderClick, expandedState, index) }
    }
}
