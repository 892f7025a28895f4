/*
 * Builds GatedFetchers that all share this factory's single Semaphore, so at most permits fetches
 * from one factory hold a permit at once.
 */
package datasource

import kotlinx.coroutines.sync.Semaphore
import x2.NodeHelper

class SemaphoreFetcherFactory(permits: Int, private val loader: FetchPolicy) : Fetcher.FetcherFactory {

    private val semaphore = Semaphore(permits)

    override fun create(helper: NodeHelper, request: d3.o_2): GatedFetcher =
        GatedFetcher(helper.source, request, semaphore, loader)

    override fun equals(other: Any?): Boolean = other is SemaphoreFetcherFactory

    /**
     * A class-based hash stays consistent with equals, which treats every instance as equal.
     */
    override fun hashCode(): Int = SemaphoreFetcherFactory::class.java.hashCode()
}
