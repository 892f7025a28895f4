/*
 * Declares a source that exposes a string cache key and fetches an untyped value.
 */
package app.cache

interface KeyedSource {
    val cacheKey: String
    fun fetch(): Any
}
