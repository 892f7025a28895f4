/*
 * Holds a flag, an int and a selector, and is used either as a PlayerWrapper consumer or as a
 * per-controller task.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class e2_2 implements MediaSessionImpl.RemoteControllerTask, Consumer {
    public final int a;
    public final boolean b;
    public final int c;

    /**
     * Short form fixes the selector at 0, so run goes to PlayerListener.u; the int comes first
     * here, while the other constructor takes the flag first.
     */
    public e2_2(int value, boolean flag) {
        this.a = 0;
        this.c = value;
        this.b = flag;
    }

    public e2_2(boolean flag, int value, int kind) {
        this.a = kind;
        this.b = flag;
        this.c = value;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // Ignores a; passes the flag before the int, while run passes the int before the flag.
        MediaSessionStub.i0(this.b, this.c, (PlayerWrapper) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        // 0 picks u and any other selector picks k.
        switch (this.a) {
            case 0:
                MediaSessionImpl.PlayerListener.u(this.c, this.b, controllerCb, i);
                return;
            default:
                MediaSessionImpl.PlayerListener.k(this.c, this.b, controllerCb, i);
                return;
        }
    }
}
