/*
 * Sizes memory-cache entries and passes removed entries on to disk. When BoundedCache reports an
 * entry removed, the old entry's bitmap, headers and size are written through DiskCache.set,
 * reached by casting a field of the holder given to the constructor.
 */
package app.imagecache;

import android.support.v4.media.o_2;

import cache.BoundedCache;

public final class CacheEntryAdapter extends BoundedCache {

    public final o_2 cacheHolder;

    public CacheEntryAdapter(int maxSize, o_2 cacheHolder) {
        super(maxSize);
        this.cacheHolder = cacheHolder;
    }

    @Override // cache.BoundedCache
    public final void onEntryRemoved(Object key, Object oldValue, Object newValue) {
        CacheKey cacheKey = (CacheKey) key;
        CacheEntry cacheEntry = (CacheEntry) oldValue;
        CacheEntry newEntry = (CacheEntry) newValue;
        ((DiskCache) this.cacheHolder.e).set(cacheKey, cacheEntry.bitmap, cacheEntry.headers, cacheEntry.size);
    }

    @Override // cache.BoundedCache
    public final int sizeOf(Object key, Object value) {
        CacheKey cacheKey = (CacheKey) key;
        CacheEntry cacheEntry = (CacheEntry) value;
        // An entry's weight is the size stored when the CacheEntry was built; the key is cast but
        // not consulted.
        return cacheEntry.size;
    }
}
