/*
 * Runnable carrying a session and one controller's info; run passes both, in that order, to one of
 * ten static methods chosen by e. Case 0 goes to ConnectedControllersManager, and cases 1 to 8 and
 * the default go to MediaSessionImpl.
 */
package androidx.media3.session;

public final class c_2 implements Runnable {
    /**
     * Values 0 to 8 have their own case, and every other int, including negatives, lands on the
     * default, MediaSessionImpl.D.
     */
    public final int e;
    public final MediaSessionImpl f;
    public final MediaSession.ControllerInfo g;

    /**
     * Argument order is session, controller, selector; the selector is stored in e even though it
     * comes last.
     */
    public c_2(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        this.e = i;
        this.f = mediaSessionImpl;
        this.g = controllerInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.e) {
            case 0:
                ConnectedControllersManager.c(this.f, this.g);
                return;
            case 1:
                MediaSessionImpl.e(this.f, this.g);
                return;
            case 2:
                MediaSessionImpl.n(this.f, this.g);
                return;
            case 3:
                MediaSessionImpl.s(this.f, this.g);
                return;
            case 4:
                MediaSessionImpl.u(this.f, this.g);
                return;
            case 5:
                MediaSessionImpl.C(this.f, this.g);
                return;
            case 6:
                MediaSessionImpl.l(this.f, this.g);
                return;
            case 7:
                MediaSessionImpl.t(this.f, this.g);
                return;
            case 8:
                MediaSessionImpl.r(this.f, this.g);
                return;
            default:
                MediaSessionImpl.D(this.f, this.g);
                return;
        }
    }
}
