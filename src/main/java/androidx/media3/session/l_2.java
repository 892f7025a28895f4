/*
 * Captures a target, a String or SessionCommand, a Bundle or LibraryParams, and an int, and
 * replays them either as a Consumer or as a MediaSessionImpl.RemoteControllerTask. As a Consumer,
 * kind 0 forwards to MediaBrowserImplLegacy.SubscribeCallback.a and any other kind to
 * MediaControllerImplBase.S. As a remote controller task it always calls
 * MediaLibrarySessionImpl.L, whatever the kind.
 */
package androidx.media3.session;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.media3.common.util.Consumer;

public final class l_2 implements Consumer, MediaSessionImpl.RemoteControllerTask {
    // Selects which captured call accept performs.
    public final int a;
    /**
     * Target object: a SubscribeCallback, a MediaControllerImplBase or a MediaLibrarySessionImpl,
     * depending on which path uses it.
     */
    public final Object c;
    public final Object d;
    public final Object e;
    /**
     * Int passed through unchanged; it sits after the parent id, or after the Bundle in the
     * MediaControllerImplBase path, in each forwarded call.
     */
    public final int b;

    /**
     * Sets kind 1, so accept takes the default path to MediaControllerImplBase.S; the int comes
     * first here but is still stored in b.
     */
    public l_2(int value, SessionCommand command, Bundle args, MediaControllerImplBase controllerImpl) {
        a = 1;
        this.c = controllerImpl;
        this.d = command;
        this.e = args;
        this.b = value;
    }

    @Override
    public void accept(Object argument) {
        switch (a) {
            case 0:
                {
                    MediaBrowserImplLegacy.SubscribeCallback callback = (MediaBrowserImplLegacy.SubscribeCallback) this.c;
                    String parentId = (String) this.d;
                    MediaLibraryService.LibraryParams params = (MediaLibraryService.LibraryParams) this.e;
                    MediaBrowser.Listener listener = (MediaBrowser.Listener) argument;
                    MediaBrowserImplLegacy.SubscribeCallback.a(callback, parentId, b, params, listener);
                    return;
                }
            default:
                MediaControllerImplBase.S((MediaControllerImplBase) this.c, (SessionCommand) this.d, (Bundle) this.e, b,
                        (MediaController.Listener) argument);
                return;
        }
    }

    /**
     * Casts c, d and e without checking the kind, so this path needs c to be a
     * MediaLibrarySessionImpl, which only the five-argument constructor can supply.
     */
    @Override
    public void run(MediaSession.ControllerCb controllerCb, int seq) throws RemoteException {
        MediaLibrarySessionImpl librarySession = (MediaLibrarySessionImpl) this.c;
        String parentId = (String) this.d;
        MediaLibraryService.LibraryParams params = (MediaLibraryService.LibraryParams) this.e;
        MediaLibrarySessionImpl.L(librarySession, parentId, b, params, controllerCb, seq);
    }

    public l_2(Object target, String parentId, int value, MediaLibraryService.LibraryParams params, int kind) {
        a = kind;
        c = target;
        d = parentId;
        b = value;
        e = params;
    }
}
