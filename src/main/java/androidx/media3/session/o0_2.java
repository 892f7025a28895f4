/*
 * Binds one boolean to a kind and serves three roles: a Consumer of a PlayerWrapper, a ListenerSet
 * event for a Player.Listener, and a remote controller task. accept routes kinds 4 and 5 to
 * MediaSessionStub.R0 and g0 and anything else to I0. run routes kinds 1 and 2 to
 * MediaSessionImpl.PlayerListener.p and n and anything else to w. invoke ignores the kind and
 * always calls MediaControllerImplBase.b.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class o0_2 implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask, Consumer {
    // Selects which captured call the callbacks below perform.
    public final int a;
    public final boolean b;

    public o0_2(boolean enabled, int kind) {
        a = kind;
        b = enabled;
    }

    @Override
    public void accept(Object playerWrapper) {
        switch (a) {
            case 4:
                MediaSessionStub.R0(b, (PlayerWrapper) playerWrapper);
                return;
            case 5:
                MediaSessionStub.g0(b, (PlayerWrapper) playerWrapper);
                return;
            default:
                MediaSessionStub.I0(b, (PlayerWrapper) playerWrapper);
                return;
        }
    }

    @Override
    public void invoke(Object listener) {
        MediaControllerImplBase.b(b, (Player.Listener) listener);
    }

    @Override
    public void run(MediaSession.ControllerCb controllerCb, int seq) {
        switch (a) {
            case 1:
                MediaSessionImpl.PlayerListener.p(b, controllerCb, seq);
                return;
            case 2:
                MediaSessionImpl.PlayerListener.n(b, controllerCb, seq);
                return;
            default:
                MediaSessionImpl.PlayerListener.w(b, controllerCb, seq);
                return;
        }
    }
}
