/*
 * Holds one long value and a selector. accept always forwards the long and the PlayerWrapper to
 * MediaSessionStub.W0 and ignores a, while run forwards the long, the callback and the int to
 * PlayerListener.i when a is 0 and to PlayerListener.q otherwise.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class d2_2 implements MediaSessionImpl.RemoteControllerTask, Consumer {
    public final int a;
    public final long b;

    /**
     * Value comes first and selector second, the reverse of the field order.
     */
    public d2_2(long value, int i) {
        this.a = i;
        this.b = value;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        MediaSessionStub.W0(this.b, (PlayerWrapper) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        switch (this.a) {
            case 0:
                MediaSessionImpl.PlayerListener.i(this.b, controllerCb, i);
                return;
            default:
                MediaSessionImpl.PlayerListener.q(this.b, controllerCb, i);
                return;
        }
    }
}
