/*
 * Runnable that stores three objects with a kind. When run, it casts them to the types that kind
 * expects and passes them to one of six static methods on MediaLibraryServiceLegacyStub,
 * MediaLibrarySessionImpl, MediaSessionImpl.MediaPlayPauseKeyHandler, MediaSessionService or
 * MediaSessionStub. Kinds 0 to 4 are listed; any other value runs the MediaSessionStub.f0 case.
 */
package androidx.media3.session;

import android.view.KeyEvent;

import androidx.media3.common.MediaItem;

public final class o1_2 implements Runnable {
    // Selects which captured call run performs.
    public final int e;
    public final Object f;
    public final Object g;
    public final Object h;

    /**
     * Objects are kept untyped, so a mismatch between the kind and what was passed only shows up
     * as a ClassCastException when run executes; for example, kind 3 needs a KeyEvent as the third
     * object.
     */
    public o1_2(Object first, Object second, Object third, int kind) {
        e = kind;
        f = first;
        g = second;
        h = third;
    }

    @Override
    public final void run() {
        switch (e) {
            case 0:
                MediaLibraryServiceLegacyStub.o((com.google.common.util.concurrent.ListenableFuture) f,
                        (com.google.common.util.concurrent.g1) g, (MediaItem) h);
                return;
            case 1:
                MediaLibraryServiceLegacyStub.c((MediaLibraryServiceLegacyStub) f, (MediaSession.ControllerInfo) g,
                        (String) h);
                return;
            case 2:
                MediaLibrarySessionImpl.J((MediaLibrarySessionImpl) f, (MediaSession.ControllerInfo) g, (String) h);
                return;
            case 3:
                MediaSessionImpl.MediaPlayPauseKeyHandler.a((MediaSessionImpl.MediaPlayPauseKeyHandler) f,
                        (MediaSession.ControllerInfo) g, (KeyEvent) h);
                return;
            case 4:
                MediaSessionService.b((MediaSessionService) f, (MediaNotificationManager) g, (MediaSession) h);
                return;
            default:
                MediaSessionStub.f0((MediaSessionImpl) f, (MediaSessionStub.MediaItemsWithStartPositionPlayerTask) g,
                        (MediaSession.MediaItemsWithStartPosition) h);
                return;
        }
    }
}
