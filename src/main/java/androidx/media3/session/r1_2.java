/*
 * Runnable that stores an index, an opCode and three untyped values, and on run casts those values
 * for one of three static targets: MediaNotificationManager.a, MediaSessionLegacyStub.v or
 * MediaSessionStub.g1. The casts follow the target chosen by opCode, so first, second and third
 * must hold the types that target expects, in its order.
 */
package androidx.media3.session;

public final class r1_2 implements Runnable {
    public final Object first;
    public final int index;
    public final int opCode;
    public final Object second;
    public final Object third;

    /**
     * General constructor, with index first; opCode 0 or 1 reaches the first two targets, and any
     * other value reaches g1.
     */
    public r1_2(int index, int opCode, Object first, Object second, Object third) {
        this.opCode = opCode;
        this.first = first;
        this.index = index;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opCode) {
            case 0:
                MediaNotificationManager.a((MediaNotificationManager) this.first, this.index, (MediaSession) this.second, (MediaNotification) this.third);
                break;
            case 1:
                MediaSessionLegacyStub.v((MediaSessionLegacyStub) this.first, this.index, (androidx.media.b0) this.second, (MediaSessionLegacyStub.SessionTask) this.third);
                break;
            default:
                // For g1 the index is passed last, after the task, session and controller.
                MediaSessionStub.g1((MediaSessionStub.SessionTask) this.first, (MediaSessionImpl) this.second, (MediaSession.ControllerInfo) this.third, this.index);
                break;
        }
    }

    /**
     * Fixes opCode at 2, which falls to the default branch, so run always calls
     * MediaSessionStub.g1 with the task, session, controller and index.
     */
    public r1_2(MediaSessionStub.SessionTask sessionTask, MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int index) {
        this.opCode = 2;
        this.first = sessionTask;
        this.second = mediaSessionImpl;
        this.third = controllerInfo;
        this.index = index;
    }
}
