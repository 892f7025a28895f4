/*
 * Keeps the suspended state of PlaylistRefresher.runAutoRefresh: the refresher saved across a
 * suspension, the last result and the label; invokeSuspend stores the resumed result and calls
 * runAutoRefresh again with this object as continuation.
 */
package app.epg;

import continuation.ContinuationImpl;

public final class PlaylistRepositoryAContinuation extends ContinuationImpl {
    public PlaylistRefresher savedRefresher;
    public Object result;
    public int label;
    public final PlaylistRefresher refresher;

    public PlaylistRepositoryAContinuation(PlaylistRefresher playlistRefresher, ContinuationImpl continuation) {
        super(continuation);
        this.refresher = playlistRefresher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        return PlaylistRefresher.runAutoRefresh(this.refresher, this);
    }
}
