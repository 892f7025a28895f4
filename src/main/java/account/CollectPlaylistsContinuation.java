/*
 * Resumption state for PlaylistSync.pushPlaylists, with slots for the sync object, a List, two
 * Collections and a Set, plus the resumed value and label.
 */
package account;

import continuation.Continuation;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class CollectPlaylistsContinuation extends Continuation {
    public PlaylistSync L$0;
    public List L$1;
    public Collection L$2;
    public Collection L$3;
    public Set L$4;
    public Object result;
    public int label;
    public final PlaylistSync this$0;

    public CollectPlaylistsContinuation(PlaylistSync playlistSync, Continuation continuation) {
        super(continuation);
        this.this$0 = playlistSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Returns whatever pushPlaylists gives back, the suspension marker included, without
        // wrapping it.
        return this.this$0.pushPlaylists(this);
    }
}
