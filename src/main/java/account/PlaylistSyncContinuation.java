/*
 * Resumption state for PlaylistSync.pullPlaylists. Its typed slots hold the sync object, two
 * Lists, three Sets, two Maps, an Iterator, a PlaylistSyncDto and a Playlist, alongside the
 * resumed value and label.
 */
package account;

import continuation.Continuation;

import com.almenix.tv.data.models.Playlist;
import com.almenix.tv.data.network.PlaylistSyncDto;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlaylistSyncContinuation extends Continuation {
    public PlaylistSync L$0;
    public List L$1;
    public Set L$2;
    public Map L$3;
    public Map L$4;
    public List L$5;
    public Set L$6;
    public Set L$7;
    public Iterator L$8;
    public PlaylistSyncDto L$9;
    public Playlist L$10;
    public Object result;
    public int label;
    public final PlaylistSync this$0;

    public PlaylistSyncContinuation(PlaylistSync playlistSync, Continuation continuation) {
        super(continuation);
        this.this$0 = playlistSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters pullPlaylists with only this object and returns its result unwrapped.
        return this.this$0.pullPlaylists(this);
    }
}
