/*
 * Accepts an image size only when both of its dimensions exceed 100 pixels. It reports itself
 * enabled only while a directory listing kept in FileCountMonitor has fewer than 800 entries. The
 * listing is refreshed under FileCountMonitor.lock, and its result is reused between refreshes.
 */
package app.imageloader;

import android.os.SystemClock;

import cachestate.CacheState;
import imagesize.ImageSize;
import imagesize.PixelDimension;
import kotlin.reflect.d0;

/**
 * Policy that requires both dimensions to exceed 100 pixels, and that re-checks, at most every 30 calls
 * or 30 seconds, whether the monitored directory holds fewer than 800 entries.
 */
public final class DiskCachePolicy implements TvGuideUiState {
    public static CacheState cachePolicy;
    public static final DiskCachePolicy instance = new DiskCachePolicy();

    @Override
    public boolean isCacheable(ImageSize request) {
        d0 source = request.width;
        // A dimension that is not a PixelDimension counts as Integer.MAX_VALUE, so it always
        // passes the 100 check. For example, 120x80 fails on height, while a width of 150 with a
        // non-pixel height passes.
        int sourceWidth = source instanceof PixelDimension ? ((PixelDimension) source).pixels : Integer.MAX_VALUE;

        if (sourceWidth > 100) {
            source = request.height;
            int targetWidth = source instanceof PixelDimension ? ((PixelDimension) source).pixels : Integer.MAX_VALUE;
            if (targetWidth > 100) return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled() {
        int requestCount;
        boolean hasCapacity;
        Object lock = FileCountMonitor.lock;
        synchronized (lock) {
            requestCount = FileCountMonitor.checkCount++;
            // checkCount is read before it is incremented. After a refresh, the next 30 calls
            // reuse the cached answer and the 31st lists the directory again, unless 30 seconds of
            // uptime pass first.
            if (requestCount >= 30 || SystemClock.uptimeMillis() > FileCountMonitor.lastCheckTime + 30000) {
                FileCountMonitor.checkCount = 0;
                FileCountMonitor.lastCheckTime = SystemClock.uptimeMillis();
                String[] entries = FileCountMonitor.directory.list();
                // A null listing counts as zero entries, so it reports capacity.
                FileCountMonitor.hasCapacity = (entries == null ? new String[0] : entries).length < 800;
            }
            hasCapacity = FileCountMonitor.hasCapacity;
        }
        return hasCapacity;
    }
}
