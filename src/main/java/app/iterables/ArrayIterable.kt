/*
 * Adapts a source to Iterable, with count choosing the cast: 0 an IterableSource, 1 an object
 * array, 2 to 5 primitive arrays, and anything else a function returning an iterator.
 */
package app.iterables

class ArrayIterable(val source: Any?, val count: Int) : Iterable<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun iterator(): Iterator<Any?> = when (count) {
        0 -> (source as IterableSource).iterator()
        1 -> (source as Array<*>).iterator()
        2 -> (source as IntArray).iterator()
        3 -> (source as LongArray).iterator()
        4 -> (source as FloatArray).iterator()
        5 -> (source as DoubleArray).iterator()
        else -> IteratorAdapter((source as () -> Any?).invoke() as Iterator<*>)
    }
}
