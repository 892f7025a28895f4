/*
 * Adapts a DiskEditor to Cache.EditorHandle: newSink hands out the editor's file at index 0, and
 * getSnapshot commits the edit and wraps the committed entry in a CacheSnapshot.
 */
package app.cache.disk;

import d9.a0_2;

public final class CacheEditor implements Cache.EditorHandle {
    
    public final DiskEditor editor;
    
    public CacheEditor(DiskEditor diskEditor) {
        this.editor = diskEditor;
    }
    
    public final a0_2 newSink() {
        return this.editor.file(0);
    }
    
    // commits the edit and opens a snapshot of the entry
    public final CacheSnapshot getSnapshot() {
        DiskEditor editor = this.editor;
        DiskLruCache cache = editor.cache;
        Snapshot snapshot;
        // Holding the cache lock across the commit and the get means no other edit of the same key
        // can come in between, and a null from get becomes a null result.
        synchronized(cache) {
            editor.complete(true);
            snapshot = cache.get(editor.entry.key);
        }
        if (snapshot != null) {
            return new CacheSnapshot(snapshot);
        }
        return null;
    }
}
