package app.iterables

/**
 * Source whose values are passed through [transformer] while iterating.
 */
class TransformedIterable(val source: IterableSource, val transformer: (Any?) -> Any?) : IterableSource {
    /**
     * Each call builds a new TransformingIterator bound to this instance.
     */
    override fun iterator(): Iterator<Any?> = TransformingIterator(this)
}
