/*
 * Static default behaviours for MediaSession.Callback methods, each taking the callback as its
 * first argument. Most answer at once: connections are accepted, custom commands and both rating
 * variants return a SessionResult with code -6, media button events report false, and player
 * commands return 0. onAddMediaItems and onPlaybackResumption can fail their future with
 * UnsupportedOperationException. onSetMediaItems builds on whatever the callback's own
 * onAddMediaItems returns.
 */
package androidx.media3.session;

import android.content.Intent;
import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Rating;
import androidx.media3.common.util.Util;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.q0_2;

import java.util.List;

import futures.FutureUtil;

public abstract class v1_2 {
    public static ListenableFuture onAddMediaItems(MediaSession.Callback callback, MediaSession mediaSession, MediaSession.ControllerInfo controllerInfo, List<MediaItem> list) {
        // Every item must have a localConfiguration, and the first item without one fails the
        // whole request. An empty list passes the loop and succeeds immediately with that same
        // empty list.
        for (MediaItem mediaItem : list) {
            if (mediaItem.localConfiguration == null) {
                com.google.common.util.concurrent.q_2 future = new q0_2();
                // The error is reported by failing the returned future, not by throwing from this
                // method.
                future.setException(new UnsupportedOperationException());
                return future;
            }
        }
        return FutureUtil.immediateFuture(list);
    }

    public static MediaSession.ConnectionResult onConnect(MediaSession.Callback callback, MediaSession mediaSession, MediaSession.ControllerInfo controllerInfo) {
        // Accepts with whatever defaults AcceptedResultBuilder applies for this session;
        // controllerInfo is not consulted.
        return new MediaSession.ConnectionResult.AcceptedResultBuilder(mediaSession).build();
    }

    public static ListenableFuture onCustomCommand(MediaSession.Callback callback, MediaSession mediaSession, MediaSession.ControllerInfo controllerInfo, SessionCommand sessionCommand, Bundle bundle) {
        return FutureUtil.immediateFuture(new SessionResult(-6));
    }

    public static void onDisconnected(MediaSession.Callback callback, MediaSession mediaSession, MediaSession.ControllerInfo controllerInfo) {
    }

    public static boolean onMediaButtonEvent(MediaSession.Callback callback, MediaSession mediaSession, MediaSession.ControllerInfo controllerInfo, Intent intent) {
        return false;
    }

    public static ListenableFuture onPlaybackResumption(MediaSession.Callback callback, MediaSession mediaSession, MediaSession.ControllerInfo controllerInfo) {
        // Every call fails, so resumption has no default result.
        com.google.common.util.concurrent.q_2 future = new q0_2();
        future.setException(new UnsupportedOperationException());
        return future;
    }

    public static int onPlayerCommand(MediaSession.Callback callback, MediaSession mediaSession, MediaSession.ControllerInfo controllerInfo, int playerCommand) {
        return 0;
    }

    public static void onPostConnect(MediaSession.Callback callback, MediaSession mediaSession, MediaSession.ControllerInfo controllerInfo) {
    }

    public static ListenableFuture onSetMediaItems(MediaSession.Callback callback, MediaSession mediaSession, MediaSession.ControllerInfo controllerInfo, List<MediaItem> list, int startIndex, long startPositionMs) {
        // Calls callback.onAddMediaItems rather than the static version here, so an overriding
        // callback is honoured. When that future completes, its items are wrapped with the
        // unchanged startIndex and startPositionMs; for example, index 2 and 5000 ms pass straight
        // through.
        return Util.transformFutureAsync(callback.onAddMediaItems(mediaSession, controllerInfo, list),
                items -> FutureUtil.immediateFuture(new MediaSession.MediaItemsWithStartPosition(items, startIndex, startPositionMs)));
    }

    public static ListenableFuture onSetRating(MediaSession.Callback callback, MediaSession mediaSession, MediaSession.ControllerInfo controllerInfo, Rating rating) {
        return FutureUtil.immediateFuture(new SessionResult(-6));
    }

    /**
     * This overload takes an extra String, ignores it, and gives the same -6 result as the
     * overload without it.
     */
    public static ListenableFuture onSetRating(MediaSession.Callback callback, MediaSession mediaSession, MediaSession.ControllerInfo controllerInfo, String str, Rating rating) {
        return FutureUtil.immediateFuture(new SessionResult(-6));
    }
}
