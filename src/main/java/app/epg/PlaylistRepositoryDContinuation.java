/*
 * Keeps the suspended state of PlaylistRefresher.refreshXtreamPlaylist, saving the refresher and
 * the Playlist across a suspension with the last result and label; invokeSuspend stores the
 * resumed result and re-enters refreshXtreamPlaylist.
 */
package app.epg;

import com.almenix.tv.data.models.Playlist;

import continuation.ContinuationImpl;

public final class PlaylistRepositoryDContinuation extends ContinuationImpl {
    public PlaylistRefresher savedRefresher;
    public Playlist savedPlaylist;
    public Object result;
    public int label;
    public final PlaylistRefresher refresher;

    public PlaylistRepositoryDContinuation(PlaylistRefresher playlistRefresher, ContinuationImpl continuation) {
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
        return PlaylistRefresher.refreshXtreamPlaylist(this.refresher, null, this);
    }
}
