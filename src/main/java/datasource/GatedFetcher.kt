package datasource

import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import tasks.IndexedTask

class GatedFetcher(
    val source: DataSource,
    val request: d3.o_2,
    val semaphore: Semaphore,
    val loader: FetchPolicy,
) : Fetcher {

    /**
     * At most the factory's permit count of fetches run at once; others suspend waiting for a
     * permit.
     */
    override suspend fun fetch(): FetchResult = semaphore.withPermit {
        // The blocking task runs while a permit is held; cancellation interrupts it.
        runInterruptible(block = IndexedTask(this, 25)) as FetchResult
    }
}
