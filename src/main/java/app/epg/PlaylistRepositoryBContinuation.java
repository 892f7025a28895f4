/*
 * Keeps the suspended state of PlaylistRefresher.refreshM3uPlaylist, saving both the refresher and
 * the Playlist across a suspension with the last result and label; invokeSuspend stores the
 * resumed result and re-enters refreshM3uPlaylist.
 */
package app.epg;

import com.almenix.tv.data.models.Playlist;

import continuation.ContinuationImpl;

public final class PlaylistRepositoryBContinuation extends ContinuationImpl {
    public PlaylistRefresher savedRefresher;
    public Playlist savedPlaylist;
    public Object result;
    public int label;
    public final PlaylistRefresher refresher;

    public PlaylistRepositoryBContinuation(PlaylistRefresher playlistRefresher, ContinuationImpl continuation) {
        super(continuation);
        this.refresher = playlistRefresher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // The playlist argument is passed as null, so on re-entry the playlist must come from
        // savedPlaylist.
        return PlaylistRefresher.refreshM3uPlaylist(this.refresher, null, this);
    }
}
