/*
 * Implements Cache over a DiskLruCache built from the given size limit, file system, directory and
 * scope. Editors and snapshots from that cache are wrapped in CacheEditor and CacheSnapshot, and a
 * null from the cache is returned as null.
 */
package app.cache.disk;

import androidx.core.app.m_2;

import d9.a0_2;
import d9.k_2;
import d9.p_2;

import kotlinx.coroutines.i0_2;

public final class RealDiskCache implements Cache {
    
    public final DiskLruCache cache;
    
    public final p_2 fileSystem;
    
    public RealDiskCache(long maxSize, p_2 fileSystem, a0_2 directory, i0_2 scope) {
        this.fileSystem = fileSystem;
        this.cache = new DiskLruCache(maxSize, fileSystem, directory, scope);
    }
    
    @Override
    public final CacheEditor openEditor(String key) {
        k_2 instance = k_2.h;
        // The raw key is not stored directly: it passes through m_2.m, h("SHA-256") and j(), and
        // that string is the DiskLruCache key, so openEditor and openSnapshot must derive it the
        // same way to reach the same entry.
        String hash = m_2.m(key).h("SHA-256").j();
        DiskLruCache diskLruCache = this.cache;
        DiskEditor diskEditor = diskLruCache.edit(hash);
        if(diskEditor == null) {
            return null;
        }
        return new CacheEditor(diskEditor);
    }
    
    @Override
    public final CacheSnapshot openSnapshot(String key) {
        k_2 instance = k_2.h;
        String hash = m_2.m(key).h("SHA-256").j();
        DiskLruCache diskLruCache = this.cache;
        Snapshot snapshot = diskLruCache.get(hash);
        if(snapshot == null) {
            return null;
        }
        return new CacheSnapshot(snapshot);
    }
    
    @Override
    public final p_2 getFileSystem() {
        return this.fileSystem;
    }
}
