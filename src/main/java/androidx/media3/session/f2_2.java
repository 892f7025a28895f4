/*
 * Legacy session task that holds a MediaSessionLegacyStub and a selector; run passes the stub and
 * the ControllerInfo it receives to one of ten static methods of MediaSessionLegacyStub. The
 * controller is not stored, so one instance can be run for different controllers.
 */
package androidx.media3.session;

public final class f2_2 implements MediaSessionLegacyStub.SessionTask {
    /**
     * Codes 0 to 8 have their own case; any other value, such as 9 or -1, goes to o.
     */
    public final int a;
    public final MediaSessionLegacyStub b;

    /**
     * Stub first, selector second.
     */
    public f2_2(MediaSessionLegacyStub mediaSessionLegacyStub, int i) {
        this.a = i;
        this.b = mediaSessionLegacyStub;
    }

    @Override // androidx.media3.session.MediaSessionLegacyStub.SessionTask
    public final void run(MediaSession.ControllerInfo controllerInfo) {
        switch (this.a) {
            case 0:
                MediaSessionLegacyStub.h(this.b, controllerInfo);
                return;
            case 1:
                MediaSessionLegacyStub.i(this.b, controllerInfo);
                return;
            case 2:
                MediaSessionLegacyStub.q(this.b, controllerInfo);
                return;
            case 3:
                MediaSessionLegacyStub.s(this.b, controllerInfo);
                return;
            case 4:
                MediaSessionLegacyStub.w(this.b, controllerInfo);
                return;
            case 5:
                MediaSessionLegacyStub.p(this.b, controllerInfo);
                return;
            case 6:
                MediaSessionLegacyStub.d(this.b, controllerInfo);
                return;
            case 7:
                MediaSessionLegacyStub.f(this.b, controllerInfo);
                return;
            case 8:
                MediaSessionLegacyStub.u(this.b, controllerInfo);
                return;
            default:
                MediaSessionLegacyStub.o(this.b, controllerInfo);
                return;
        }
    }
}
