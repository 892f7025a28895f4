/*
 * Runnable carrying a MediaLibrarySessionImpl, a ListenableFuture and an int; running it passes
 * all three to MediaLibrarySessionImpl.F for kind 0 or MediaLibrarySessionImpl.K for any other
 * kind.
 */
package androidx.media3.session;

public final class p1_2 implements Runnable {
    // Selects which captured call run performs.
    public final int e;
    public final MediaLibrarySessionImpl f;
    public final com.google.common.util.concurrent.ListenableFuture g;
    public final int h;

    /**
     * The kind is the last parameter and the int index comes just before it, so new p1_2(session,
     * future, 3, 0) stores h = 3 and selects F.
     */
    public p1_2(MediaLibrarySessionImpl librarySession, com.google.common.util.concurrent.ListenableFuture future,
            int index, int kind) {
        e = kind;
        f = librarySession;
        g = future;
        h = index;
    }

    @Override
    public final void run() {
        switch (e) {
            case 0:
                {
                    com.google.common.util.concurrent.ListenableFuture future = this.g;
                    int index = this.h;
                    MediaLibrarySessionImpl.F(f, future, index);
                    return;
                }
            default:
                {
                    com.google.common.util.concurrent.ListenableFuture future = this.g;
                    int index = this.h;
                    MediaLibrarySessionImpl.K(f, future, index);
                    return;
                }
        }
    }
}
