/*
 * Runnable that pairs a ListenableFuture with an r_2 value and, when run, passes both to one of
 * three static MediaLibraryServiceLegacyStub methods: m for kind 0, p for kind 1 and f for any
 * other kind.
 */
package androidx.media3.session;

import androidx.media.r_2;

public final class m1_2 implements Runnable {
    // Selects which captured call run performs.
    public final int e;
    public final com.google.common.util.concurrent.ListenableFuture f;
    public final r_2 g;

    public m1_2(com.google.common.util.concurrent.ListenableFuture future, r_2 result, int kind) {
        e = kind;
        f = future;
        g = result;
    }

    @Override
    public final void run() {
        switch (e) {
            case 0:
                MediaLibraryServiceLegacyStub.m(f, g);
                return;
            case 1:
                MediaLibraryServiceLegacyStub.p(f, g);
                return;
            default:
                MediaLibraryServiceLegacyStub.f(f, g);
                return;
        }
    }
}
