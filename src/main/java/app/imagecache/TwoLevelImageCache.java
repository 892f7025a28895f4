/*
 * Reads images from a memory tier first and a disk tier second, and writes new images to the
 * memory tier only. trimMemory is forwarded to both tiers, memory first.
 */
package app.imagecache;

import android.graphics.Bitmap;

import kotlin.reflect.d0;

public final class TwoLevelImageCache implements ImageCache {

    public final MemoryCache memoryCache;

    public final DiskCache diskCache;

    public TwoLevelImageCache(MemoryCache memoryCache, DiskCache diskCache) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
    }

    @Override // app.imagecache.ImageCache
    public final void trimMemory(int level) {
        this.memoryCache.trimMemory(level);
        this.diskCache.trimMemory(level);
    }

    @Override // app.imagecache.ImageCache
    public final CacheValue get(CacheKey key) {
        CacheValue cacheValue = this.memoryCache.get(key);
        // A memory hit returns without touching disk; a null from memory falls back to the disk
        // result, which can itself be null.
        return cacheValue == null ? this.diskCache.get(key) : cacheValue;
    }

    @Override // app.imagecache.ImageCache
    public final void set(CacheKey key, CacheValue value) {
        // A new key is built from the caller's url, with its headers passed through d0.W, instead
        // of storing the caller's key object; the value's headers go through d0.W the same way.
        CacheKey cacheKey = new CacheKey(key.url, d0.W(key.headers));
        Bitmap bitmap = value.bitmap;
        this.memoryCache.set(cacheKey, bitmap, d0.W(value.headers));
    }
}
