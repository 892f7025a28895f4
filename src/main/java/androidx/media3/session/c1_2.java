/*
 * Runnable that calls one of two static methods on a stored MediaControllerImplLegacy: selector 0
 * picks h and any other value picks b, while the constructor takes the instance first and the
 * selector second.
 */
package androidx.media3.session;

public final class c1_2 implements Runnable {
    public final int e;
    public final MediaControllerImplLegacy f;

    public c1_2(MediaControllerImplLegacy mediaControllerImplLegacy, int i) {
        this.e = i;
        this.f = mediaControllerImplLegacy;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.e) {
            case 0:
                MediaControllerImplLegacy.h(this.f);
                return;
            default:
                MediaControllerImplLegacy.b(this.f);
                return;
        }
    }
}
