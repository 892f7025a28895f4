package app.image.cache

import coil.request.o_2

/**
 * Resolves a cache key for request data.
 *
 * @param T The type of data this resolver handles.
 */
interface CacheKeyResolver<T> {
    /**
     * Equal keys from this method map to the same cache entry.
     */
    fun resolveKey(data: T, options: o_2): String
}
