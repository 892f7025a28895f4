/*
 * Executor that hands each runnable to a target chosen by kind: a MediaControllerHolder (0), a
 * MediaLibrarySessionImpl (1), a Handler through MediaNotificationManager.f (2), or a
 * MediaSessionImpl for any other kind. The runnable is passed on as given, so when and on which
 * thread it runs is up to the receiving method.
 */
package androidx.media3.session;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class o_2 implements Executor {
    // Selects which target the runnable is handed to.
    public final int e;
    public final Object f;

    public o_2(Object target, int kind) {
        e = kind;
        f = target;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (e) {
            case 0:
                MediaControllerHolder.h((MediaControllerHolder) f, runnable);
                return;
            case 1:
                MediaLibrarySessionImpl.N((MediaLibrarySessionImpl) f, runnable);
                return;
            case 2:
                MediaNotificationManager.f((Handler) f, runnable);
                return;
            default:
                MediaSessionImpl.B((MediaSessionImpl) f, runnable);
                return;
        }
    }
}
