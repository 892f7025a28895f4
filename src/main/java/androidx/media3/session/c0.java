/*
 * Wraps a MediaMetadata and a selector, so that one object can serve as a consumer of the
 * session-side PlayerWrapper, as a listener event on the controller side and as a per-controller
 * task. accept and invoke always call the same method whatever a holds.
 */
package androidx.media3.session;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class c0 implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask, Consumer {
    /**
     * Selector read only by run.
     */
    public final int a;
    public final MediaMetadata b;

    public c0(int i, MediaMetadata mediaMetadata) {
        this.a = i;
        this.b = mediaMetadata;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        MediaSessionStub.U(this.b, (PlayerWrapper) obj);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        MediaControllerImplBase.A0(this.b, (Player.Listener) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        // 1 picks PlayerListener.g and any other value picks v; the callback and the int are
        // passed through unchanged, with the metadata first.
        switch (this.a) {
            case 1:
                MediaSessionImpl.PlayerListener.g(this.b, controllerCb, i);
                return;
            default:
                MediaSessionImpl.PlayerListener.v(this.b, controllerCb, i);
                return;
        }
    }
}
