/*
 * Remote session task carrying a controller and two ints. run forwards the controller, both ints
 * in constructor order, the session binder and the call's int to t0 when a is 0, to g0 when a is 1
 * and to x for any other a.
 */
package androidx.media3.session;

import android.os.RemoteException;

public final class e0_2 implements MediaControllerImplBase.RemoteSessionTask {
    public final int a;
    public final MediaControllerImplBase b;
    public final int c;
    public final int d;

    /**
     * Argument order is controller, first int, second int, selector; first goes to c and second to
     * d, and every case reads c before d.
     */
    public e0_2(MediaControllerImplBase mediaControllerImplBase, int first, int second, int kind) {
        this.a = kind;
        this.b = mediaControllerImplBase;
        this.c = first;
        this.d = second;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) throws RemoteException {
        switch (this.a) {
            case 0:
                MediaControllerImplBase.t0(this.b, this.c, this.d, iMediaSession, i);
                return;
            case 1:
                MediaControllerImplBase.g0(this.b, this.c, this.d, iMediaSession, i);
                return;
            default:
                MediaControllerImplBase.x(this.b, this.c, this.d, iMediaSession, i);
                return;
        }
    }
}
