/*
 * Adapts a Snapshot to Cache.SnapshotHandle, exposing the entry's clean file at index 0 as
 * metadata and the one at index 1 as data while the snapshot stays open.
 */
package app.cache.disk;

import d9.a0_2;

public final class CacheSnapshot implements Cache.SnapshotHandle {
    
    public final Snapshot snapshot;
    
    public CacheSnapshot(Snapshot snapshot) {
        this.snapshot = snapshot;
    }
    
    @Override
    public final a0_2 getData() {
        Snapshot snapshot = this.snapshot;
        // Reads throw IllegalStateException once close or edit has run on this handle.
        if (!snapshot.closed) {
            return (a0_2) snapshot.entry.cleanFiles.get(1);
        }
        throw new IllegalStateException("snapshot is closed");
    }
    
    @Override
    public final a0_2 getMetadata() {
        Snapshot snapshot = this.snapshot;
        if (!snapshot.closed) {
            return (a0_2) snapshot.entry.cleanFiles.get(0);
        }
        throw new IllegalStateException("snapshot is closed");
    }
    
    @Override
    public final void close() {
        this.snapshot.close();
    }
    
    @Override
    public final CacheEditor edit() {
        Snapshot snapshot = this.snapshot;
        DiskLruCache cache = snapshot.cache;
        DiskEditor editor;
        // Closing inside the lock drops this snapshot's hold on the entry before edit is asked for
        // the same key; Snapshot.close locks the same monitor again, which Java's reentrant
        // monitors allow. Afterwards this handle is closed, so getData and getMetadata throw.
        synchronized(cache) {
            snapshot.close();
            editor = cache.edit(snapshot.entry.key);
        }
        if (editor != null) {
            return new CacheEditor(editor);
        }
        return null;
    }
}
