/*
 * SessionTask that binds one MediaItem and passes it, with the session, controller and int given
 * to run, to one of three MediaSessionStub methods, returning that method's result unchanged.
 */
package androidx.media3.session;

import androidx.media3.common.MediaItem;

public final class r2_2 implements MediaSessionStub.SessionTask {
    public final MediaItem item;
    public final int opCode;

    public r2_2(MediaItem mediaItem, int opCode) {
        this.opCode = opCode;
        this.item = mediaItem;
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        // opCode 0 selects u0, 1 selects q0, and any other code selects G0, so every call reaches
        // exactly one of them.
        switch (this.opCode) {
            case 0:
                return MediaSessionStub.u0(this.item, mediaSessionImpl, controllerInfo, i);
            case 1:
                return MediaSessionStub.q0(this.item, mediaSessionImpl, controllerInfo, i);
            default:
                return MediaSessionStub.G0(this.item, mediaSessionImpl, controllerInfo, i);
        }
    }
}
