/*
 * Runs one of two coroutine jobs for the search view model, chosen by kind: a long-running query
 * watcher or a one-shot playlist load.
 */
package search.overlay

import com.almenix.tv.ui.search.SearchViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update

// kind 0 runs searches for the debounced query, any other kind loads the playlists.
internal class SearchCoroutine(
    private val viewModel: SearchViewModel,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // For example, typing "a", then "ab" within 300 ms starts one search for "ab". A query
            // equal to the last one is dropped by distinctUntilChanged.
            0 -> viewModel._query.debounce(300L).distinctUntilChanged()
                .collect(AccountCollector(viewModel, 0))
            else -> {
                val playlists =
                    viewModel.db.playlistDao().getAll()
                viewModel._state.update { it.copy(playlists = playlists) }
            }
        }
    }
}
