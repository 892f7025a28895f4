/*
 * Packs up to two captured objects and a kind number so one object can serve as a listener
 * callback, a remote session task, a controller task or a session task. Each callback switches on
 * the kind and forwards the captured objects, plus its own arguments, to a static method of
 * MediaBrowserImplLegacy$2, MediaControllerImplBase, MediaControllerImplLegacy,
 * MediaControllerStub, MediaSessionImpl, MediaSessionLegacyStub or MediaSessionStub. The creator
 * must pick a kind that the later-triggered callback handles, with captured objects of the types
 * that case casts to. Kinds a callback does not list fall to its default case.
 */
package androidx.media3.session;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Rating;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class k_2 implements Consumer, MediaControllerImplBase.RemoteSessionTask, ListenerSet.Event,
        MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask, MediaSessionLegacyStub.SessionTask,
        MediaSessionStub.SessionTask {
    // Selects which captured call the callbacks below perform.
    public final int a;
    /**
     * First captured object, whose type depends on the kind: for example a MediaControllerImplBase
     * for kinds 1 to 3 and 6 to 8, or a Rating for kind 17.
     */
    public final Object b;
    /**
     * Second captured object, passed right after b in the forwarded call; for kind 17 it holds the
     * media id String.
     */
    public final Object c;

    /**
     * Generic constructor that takes the kind last but stores the two objects in order, so new
     * k_2(stub, params, 15) leaves b = stub, c = params and a = 15.
     */
    public k_2(Object first, Object second, int kind) {
        a = kind;
        b = first;
        c = second;
    }

    @Override
    public void accept(Object argument) {
        // Kinds 0, 6, 7, 8, 10 and 15 are matched here; any other kind reaches the default, which
        // casts b to MediaSessionStub and c to MediaSession.ControllerInfo.
        switch (a) {
            case 0:
                MediaBrowserImplLegacy$2.Z((MediaBrowserImplLegacy$2) b, (String) c, (MediaBrowser.Listener) argument);
                return;
            case 6:
                MediaControllerImplBase.p0((MediaControllerImplBase) b, (Bundle) c, (MediaController.Listener) argument);
                return;
            case 7:
                MediaControllerImplBase.D0((MediaControllerImplBase) b, (PendingIntent) c,
                        (MediaController.Listener) argument);
                return;
            case 8:
                MediaControllerImplBase.h((MediaControllerImplBase) b, (SessionCommands) c,
                        (MediaController.Listener) argument);
                return;
            case 10:
                MediaControllerImplLegacy.ControllerCompatCallback.a((MediaControllerImplLegacy.ControllerCompatCallback) b,
                        (Bundle) c, (MediaController.Listener) argument);
                return;
            // Example: with a = 15, accept(wrapper) calls MediaSessionStub.k1(b, c, wrapper), with
            // c cast to TrackSelectionParameters and the argument cast to PlayerWrapper.
            case 15:
                MediaSessionStub.k1((MediaSessionStub) b, (TrackSelectionParameters) c, (PlayerWrapper) argument);
                return;
            default:
                MediaSessionStub.j1((MediaSessionStub) b, (MediaSession.ControllerInfo) c, (PlayerWrapper) argument);
                return;
        }
    }

    @Override
    public void invoke(Object listener) {
        // Only kind 5 is matched; every other kind goes to MediaControllerImplLegacy.x, and in
        // both cases c is cast to Integer.
        switch (a) {
            case 5:
                MediaControllerImplBase.u((MediaItem) b, (Integer) c, (Player.Listener) listener);
                return;
            default:
                MediaControllerImplLegacy.x((MediaControllerImplLegacy.ControllerInfo) b, (Integer) c,
                        (Player.Listener) listener);
                return;
        }
    }

    @Override
    public Object run(MediaSessionImpl sessionImpl, MediaSession.ControllerInfo controllerInfo, int seq) {
        // Kinds 17 and 18 are matched; any other kind gets its result from MediaSessionStub.t0,
        // and the returned object goes back to the caller as is.
        switch (a) {
            case 17:
                return MediaSessionStub.h0((String) c, (Rating) b, sessionImpl, controllerInfo, seq);
            case 18:
                return MediaSessionStub.k0((MediaSessionStub.SessionTask) b,
                        (MediaSessionStub.MediaItemsWithStartPositionPlayerTask) c, sessionImpl, controllerInfo, seq);
            default:
                return MediaSessionStub.t0((MediaSessionStub.SessionTask) b, (MediaSessionStub.MediaItemPlayerTask) c,
                        sessionImpl, controllerInfo, seq);
        }
    }

    /**
     * Fixes the kind at 17, which run(MediaSessionImpl, ...) reads to pass the id and rating to
     * MediaSessionStub.h0; the id is stored in c and the rating in b, the reverse of the argument
     * order.
     */
    public k_2(String mediaId, Rating rating) {
        a = 17;
        this.c = mediaId;
        this.b = rating;
    }

    @Override
    public void run(IMediaSession session, int seq) throws RemoteException {
        // Kinds 1 to 3 are matched; any other kind sends b, c, the session and the sequence number
        // to MediaControllerImplBase.Q, with c cast to MediaMetadata, and a RemoteException from
        // the target propagates to the caller.
        switch (a) {
            case 1:
                MediaControllerImplBase.a1((MediaControllerImplBase) b, (TrackSelectionParameters) c, session, seq);
                return;
            case 2:
                MediaControllerImplBase.E0((MediaControllerImplBase) b, (Rating) c, session, seq);
                return;
            case 3:
                MediaControllerImplBase.d1((MediaControllerImplBase) b, (PlaybackParameters) c, session, seq);
                return;
            default:
                MediaControllerImplBase.Q((MediaControllerImplBase) b, (MediaMetadata) c, session, seq);
                return;
        }
    }

    @Override
    public void run(MediaControllerImplBase controllerImpl) {
        // Ignores the kind and casts both captured objects to PlayerInfo types, so it only suits
        // instances built with a PlayerInfo in b.
        MediaControllerStub.Y((PlayerInfo) b, (PlayerInfo.BundlingExclusions) c, controllerImpl);
    }

    @Override
    public void run(MediaSession.ControllerCb controllerCb, int seq) {
        // Ignores the kind; b and c are both cast to PlayerWrapper and passed ahead of the
        // callback and sequence number.
        MediaSessionImpl.h((PlayerWrapper) b, (PlayerWrapper) c, controllerCb, seq);
    }

    @Override
    public void run(MediaSession.ControllerInfo controllerInfo) {
        // Kind 13 passes c as a MediaDescriptionCompat; any other kind passes it as a Rating.
        switch (a) {
            case 13:
                MediaSessionLegacyStub.g((MediaSessionLegacyStub) b, (MediaDescriptionCompat) c, controllerInfo);
                return;
            default:
                MediaSessionLegacyStub.j((MediaSessionLegacyStub) b, (Rating) c, controllerInfo);
                return;
        }
    }
}
