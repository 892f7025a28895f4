/*
 * Tracks one cache key: its two clean file paths, their .tmp counterparts, and the flags that
 * decide whether a Snapshot may be opened. snapshot() checks readable, currentEditor, zombie and
 * every clean file before creating a Snapshot. Each Snapshot it returns raises lockingSourceCount,
 * and Snapshot.close lowers it again and removes a zombie entry once the count reaches zero.
 */
package app.cache.disk;

import d9.a0_2;

import java.io.IOException;
import java.util.ArrayList;

public final class Entry {
    
    public final String key;
    
    public final long[] lengths;
    
    public final ArrayList cleanFiles;
    
    public final ArrayList dirtyFiles;
    
    public boolean readable;
    
    public boolean zombie;
    
    public DiskEditor currentEditor;
    
    public int lockingSourceCount;
    
    public final DiskLruCache cache;
    
    public Entry(DiskLruCache cache, String key) {
        this.cache = cache;
        this.key = key;
        this.lengths = new long[2];
        this.cleanFiles = new ArrayList(2);
        this.dirtyFiles = new ArrayList(2);
        // Paths are the key plus an index: for key "abc" the clean files are "abc.0" and "abc.1"
        // and the dirty ones "abc.0.tmp" and "abc.1.tmp"; setLength cuts the builder back to
        // "abc." after each pass.
        StringBuilder sb = new StringBuilder(key);
        sb.append('.');
        int length = sb.length();
        for (int i = 0; i < 2; ++i) {
            sb.append(i);
            this.cleanFiles.add(cache.directory.k(sb.toString()));
            sb.append(".tmp");
            this.dirtyFiles.add(cache.directory.k(sb.toString()));
            sb.setLength(length);
        }
    }
    
    // null when the entry is unreadable, being edited, removed or missing a clean file
    public final Snapshot snapshot() {
        DiskLruCache cache = this.cache;
        if (this.readable) {
            if (this.currentEditor == null) {
                if (!this.zombie) {
                    ArrayList files = this.cleanFiles;
                    int size = files.size();
                    for (int i = 0; i < size; ++i) {
                        a0_2 file = (a0_2) files.get(i);
                        // The first clean file that fails this check removes the whole entry and
                        // yields null, and later files are not checked; an IOException from
                        // removeEntry is swallowed and null is still returned.
                        if (!cache.fileSystem.g(file)) {
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                cache.removeEntry(this);
                            } catch (IOException e) {
                            }
                            return null;
                        }
                    }
                    // The count rises only on success, so each Snapshot returned here must be
                    // closed to bring it back down.
                    ++this.lockingSourceCount;
                    return new Snapshot(cache, this);
                }
            }
        }
        return null;
    }
}
