/*
 * Holds final references to a decoded bitmap, its headers map and the size value that
 * CacheEntryAdapter reports as the entry's weight.
 */
package app.imagecache;

import android.graphics.Bitmap;

import java.util.Map;

public final class CacheEntry {

    public final Bitmap bitmap;

    public final Map headers;
    public final int size;

    public CacheEntry(Bitmap bitmap, Map headers, int size) {
        this.bitmap = bitmap;
        this.headers = headers;
        this.size = size;
    }
}
