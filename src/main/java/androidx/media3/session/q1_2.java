/*
 * Defers a MediaLibrarySessionImpl static call, given the stored session and future, until run is
 * called: opCode 0 selects M, 1 selects H, and every other value selects I.
 */
package androidx.media3.session;

import com.google.common.util.concurrent.ListenableFuture;

public final class q1_2 implements Runnable {
    public final ListenableFuture future;
    public final int opCode;
    public final MediaLibrarySessionImpl session;

    public q1_2(MediaLibrarySessionImpl mediaLibrarySessionImpl, ListenableFuture future, int opCode) {
        this.opCode = opCode;
        this.session = mediaLibrarySessionImpl;
        this.future = future;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only 0 and 1 are told apart, so negative or larger codes fall through to I.
        switch (this.opCode) {
            case 0:
                MediaLibrarySessionImpl.M(this.session, this.future);
                break;
            case 1:
                MediaLibrarySessionImpl.H(this.session, this.future);
                break;
            default:
                MediaLibrarySessionImpl.I(this.session, this.future);
                break;
        }
    }
}
