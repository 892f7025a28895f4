/*
 * Function object that casts its argument to IterableSource and returns that source's iterator.
 */
package app.iterables

object IteratorFunction : (Any) -> Iterator<Any?> {
    override fun invoke(v: Any): Iterator<Any?> = (v as IterableSource).iterator()
}
