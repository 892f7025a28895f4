/*
 * Runnable holding four untyped values, a flag and an opCode. On run it casts them and passes them
 * to MediaNotificationManager.e for opCode 0, or to MediaSessionServiceStub.T for any other code.
 * Each slot therefore takes a different type depending on opCode.
 */
package androidx.media3.session;

public final class t1_2 implements Runnable {
    public final Object controller;
    public final boolean flag;
    public final Object list;
    public final int opCode;
    public final Object request;
    public final Object service;

    public t1_2(Object service, Object controller, Object list, Object request, boolean flag, int opCode) {
        this.opCode = opCode;
        this.service = service;
        this.controller = controller;
        this.list = list;
        this.request = request;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opCode) {
            case 0:
                // For opCode 0, service must be a MediaNotificationManager, controller a
                // MediaSession, list an e1_2 collection and request an r0.
                MediaNotificationManager.e((MediaNotificationManager) this.service, (MediaSession) this.controller, (com.google.common.collect.e1_2) this.list, (r0) this.request, this.flag);
                break;
            default:
                // Otherwise the same slots must hold a MediaSessionServiceStub, an
                // IMediaController, an androidx.media.b0 and a ConnectionRequest, with the flag
                // passed last.
                MediaSessionService.MediaSessionServiceStub.T((MediaSessionService.MediaSessionServiceStub) this.service, (IMediaController) this.controller, (androidx.media.b0) this.list, (ConnectionRequest) this.request, this.flag);
                break;
        }
    }
}
