/*
 * Contract for suspending fetches, plus a factory that builds a gated fetcher per request.
 */
package datasource

import x2.NodeHelper

interface Fetcher {
    suspend fun fetch(): Any?

    fun interface FetcherFactory {
        fun create(helper: NodeHelper, request: d3.o_2): GatedFetcher
    }
}
