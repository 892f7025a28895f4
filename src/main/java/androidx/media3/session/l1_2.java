/*
 * Adapts a MediaLibraryServiceLegacyStub into a Guava AsyncFunction: apply casts the incoming
 * result to LibraryResult and hands it, with the stub, to MediaLibraryServiceLegacyStub.k for kind
 * 0 or to .n for any other kind. It returns that call's future.
 */
package androidx.media3.session;

public final class l1_2 implements com.google.common.util.concurrent.AsyncFunction {
    // Selects which conversion apply performs.
    public final int a;
    public final MediaLibraryServiceLegacyStub b;

    public l1_2(MediaLibraryServiceLegacyStub stub, int kind) {
        a = kind;
        b = stub;
    }

    @Override
    public final com.google.common.util.concurrent.ListenableFuture apply(Object result) {
        switch (a) {
            case 0:
                return MediaLibraryServiceLegacyStub.k(b, (LibraryResult) result);
            default:
                return MediaLibraryServiceLegacyStub.n(b, (LibraryResult) result);
        }
    }
}
