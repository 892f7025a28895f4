/*
 * Turns source into an iterator chosen by kind: a BinarySuspendLambda driven by CoroutineUtils, an
 * existing iterator, an array, an Iterable, a CharSequence, or a wrapper around this object.
 */
package app.iterables

import app.collections.SourceIterator
import app.coroutines.CoroutineUtils
import app.continuation.BinarySuspendLambda

class LineReader(val source: Any?, val kind: Int) : IterableSource {

    /**
     * A two-argument block is cast to BinarySuspendLambda and always gets kind 0.
     */
    constructor(block: (Any?, Any?) -> Any?) : this(block as BinarySuspendLambda, 0)

    // kind selects how the iterator is obtained from source
    override fun iterator(): Iterator<Any?> = when (kind) {
        0 -> CoroutineUtils.buildIterator(source as BinarySuspendLambda)
        1 -> source as Iterator<*>
        2 -> DelegatingIterator(this)
        3 -> SourceIterator(this)
        4 -> (source as Array<*>).iterator()
        5 -> (source as Iterable<*>).iterator()
        else -> (source as CharSequence).iterator()
    }
}
