/*
 * Performs the cleanup for a Compose disposable effect: it detaches listeners, unregisters
 * preference listeners or releases players once the effect leaves composition. kind selects the
 * cleanup, and target and listener are cast per kind. One kind pairs a list of listeners with a
 * list of players by index. Another restores a window flag and releases a whole list of players.
 */
package app.player;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Window;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.backtotop.PlayerErrorListener;
import app.tvguide.PlayerEventListener;
import app.tvguide.PlayerTrackListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DisposeEffectResult implements DisposableEffectResult {

    /**
     * Selects the cleanup branch and fixes the runtime types expected in target and listener.
     */
    public final int kind;

    /**
     * A player, SharedPreferences, Activity or list, depending on kind.
     */
    public final Object target;

    /**
     * The listener to remove, or for kinds 0 and 1 a list of players.
     */
    public final Object listener;

    public DisposeEffectResult(Object target, Object listener, int kind) {
        this.kind = kind;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            // Kind 0: target holds listeners and listener holds players, matched by position; for
            // example, the listener at index 2 is removed from the player at index 2. The player
            // list must be at least as long as the listener list.
            case 0:
                {
                    // Detach each listener from the player at the same position
                    int i9 = 0;
                    for (Object next : (ArrayList) this.target) {
                        int i10 = i9 + 1;
                        // The counter can only go negative if the index overflows int, which is
                        // treated as an error.
                        if (i9 < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        PlayerListener playerListener = (PlayerListener) next;
                        ((ExoPlayer) ((List) this.listener).get(i9)).removeListener(playerListener);
                        i9 = i10;
                    }
                    return;
                }
            // Kind 1 clears flag 128 on the activity's window, but only when both the activity and
            // its window are non-null. It then releases every player in the list.
            case 1:
                {
                    Activity activity = (Activity) this.target;
                    if (activity != null) {
                        Window window = activity.getWindow();
                        if (window != null) {
                            window.clearFlags(128);
                        }
                    }
                    // Every player is released here, so none of them may be used after this effect
                    // is disposed.
                    Iterator iterator = ((List) this.listener).iterator();
                    while (iterator.hasNext()) {
                        ((ExoPlayer) iterator.next()).release();
                    }
                    return;
                }
            // Kinds 2, 3, 5 and 8 unregister a preference listener of the exact class used at
            // registration. The cast fails if another type was stored.
            case 2:
                ((SharedPreferences) this.target).unregisterOnSharedPreferenceChangeListener((FocusOnLaunchBlock) this.listener);
                return;
            case 3:
                ((SharedPreferences) this.target).unregisterOnSharedPreferenceChangeListener((PrefsChangeListener) this.listener);
                return;
            case 4:
                ((ExoPlayer) this.target).removeListener((PlaybackListener) this.listener);
                return;
            case 5:
                ((SharedPreferences) this.target).unregisterOnSharedPreferenceChangeListener((PrefsChangeListener) this.listener);
                return;
            // Kind 6 removes the error listener before releasing the player, so the listener is
            // detached first.
            case 6:
                {
                    Player player = (ExoPlayer) this.target;
                    player.removeListener((PlayerErrorListener) this.listener);
                    player.release();
                    return;
                }
            case 7:
                ((ExoPlayer) this.target).removeListener((PlayerTrackListener) this.listener);
                return;
            case 8:
                ((SharedPreferences) this.target).unregisterOnSharedPreferenceChangeListener((FocusOnLaunchBlock) this.listener);
                return;
            // Any kind above 8 removes a PlayerEventListener from the player.
            default:
                ((ExoPlayer) this.target).removeListener((PlayerEventListener) this.listener);
                return;
        }
    }
}
