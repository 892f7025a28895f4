/*
 * Runnable whose kind is fixed by the constructor used. The (controller, future, int) form runs
 * MediaControllerImplBase.U0, and the (callback, int, list) form runs MediaSessionLegacyStub$2.a.
 * Both store the int in f and the second object in h, so run can cast them back by kind.
 */
package androidx.media3.session;

import java.util.List;

public final class p0_2 implements Runnable {
    // Selects which captured call run performs; set by the chosen constructor.
    public final int e;
    public final Object g;
    public final Object h;
    public final int f;

    public p0_2(MediaControllerImplBase controllerImpl, com.google.common.util.concurrent.ListenableFuture future,
            int index) {
        e = 0;
        this.g = controllerImpl;
        this.h = future;
        this.f = index;
    }

    @Override
    public final void run() {
        switch (e) {
            case 0:
                MediaControllerImplBase.U0((MediaControllerImplBase) this.g,
                        (com.google.common.util.concurrent.ListenableFuture) this.h, f);
                return;
            default:
                {
                    MediaSessionLegacyStub$2 callback = (MediaSessionLegacyStub$2) this.g;
                    List list = (List) this.h;
                    MediaSessionLegacyStub$2.a(callback, f, list);
                    return;
                }
        }
    }

    /**
     * Kind 1 is the only value that reaches the default case, since the other constructor sets 0.
     */
    public p0_2(MediaSessionLegacyStub$2 callback, int index, List list) {
        e = 1;
        this.g = callback;
        this.f = index;
        this.h = list;
    }
}
