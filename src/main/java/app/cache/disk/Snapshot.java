/*
 * Read handle on one Entry that keeps the entry's lockingSourceCount raised until it is closed.
 */
package app.cache.disk;

import java.io.Closeable;

import kotlin.text.l_2;

public final class Snapshot implements Closeable {
    
    public final DiskLruCache cache;
    
    public final Entry entry;
    
    public boolean closed;
    
    public Snapshot(DiskLruCache cache, Entry entry) {
        this.cache = cache;
        this.entry = entry;
    }
    
    @Override
    public final void close() {
        // A repeat call returns here, so each Snapshot lowers the count at most once.
        if (this.closed) {
            return;
        }
        this.closed = true;
        DiskLruCache cache = this.cache;
        synchronized(cache) {
            Entry entry = this.entry;
            int count = entry.lockingSourceCount - 1;
            entry.lockingSourceCount = count;
            // A zombie entry is removed only when the last open Snapshot closes: with two open,
            // the first close takes the count from 2 to 1 and only the second, from 1 to 0,
            // removes it.
            if (count == 0) {
                if (entry.zombie) {
                    l_2 pattern = DiskLruCache.PATTERN;
                    cache.removeEntry(entry);
                }
            }
        }
    }
}
