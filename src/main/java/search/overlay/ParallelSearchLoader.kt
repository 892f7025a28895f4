/*
 * Starts four channel queries concurrently in the caller's scope, for the vod, series,
 * series_shell and live types, each through ChannelQueryTask.search with the shared filter,
 * provider and query. Results come back only by being written into the four caller-supplied
 * holders, so callers should read them after load returns.
 */
package search.overlay

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.search.SearchViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Runs the four type-specific queries in parallel: movies, series,
 * series-shell and live results.
 */
class ParallelSearchLoader(
    private val firstResults: Ref.ObjectRef<List<Channel>>,
    private val secondResults: Ref.ObjectRef<List<Channel>>,
    private val thirdResults: Ref.ObjectRef<List<Channel>>,
    private val fourthResults: Ref.ObjectRef<List<Channel>>,
    private val contentFilter: ContentFilter,
    private val allProviders: Boolean,
    private val viewModel: SearchViewModel,
    private val query: String,
    private val providerKey: String,
) {

    suspend fun load(scope: CoroutineScope) {
        val task = ChannelQueryTask()
        val moviesJob = scope.async {
            task.search(contentFilter, allProviders, viewModel, query, providerKey, "vod", ContentFilter.MOVIES)
        }
        val seriesJob = scope.async {
            task.search(contentFilter, allProviders, viewModel, query, providerKey, "series", ContentFilter.SERIES)
        }
        // Series shells share the SERIES filter with plain series, so a SERIES filter keeps both
        // of these lists and empties the movies and live ones.
        val seriesShellJob = scope.async {
            task.search(contentFilter, allProviders, viewModel, query, providerKey, "series_shell", ContentFilter.SERIES)
        }
        val liveJob = scope.async {
            task.search(contentFilter, allProviders, viewModel, query, providerKey, "live", ContentFilter.LIVE)
        }
        // Awaiting in sequence only fixes the write order, since all four queries are already
        // running. If a query throws, await rethrows it here and the holders after it are not
        // written.
        firstResults.element = moviesJob.await()
        secondResults.element = seriesJob.await()
        thirdResults.element = seriesShellJob.await()
        fourthResults.element = liveJob.await()
    }
}
