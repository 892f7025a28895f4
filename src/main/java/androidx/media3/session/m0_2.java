/*
 * Binds a MediaControllerImplBase and a boolean to a kind and forwards them either as a
 * ListenerSet event to a Player.Listener or as a remote session task with an IMediaSession and
 * sequence number. The two interfaces read the kind differently. invoke treats 0 specially and
 * sends everything else to MediaControllerImplBase.e. run treats 1 and 2 specially and sends
 * everything else, including 0, to MediaControllerImplBase.i.
 */
package androidx.media3.session;

import android.os.RemoteException;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class m0_2 implements ListenerSet.Event, MediaControllerImplBase.RemoteSessionTask {
    // Selects which captured call the callbacks below perform.
    public final int a;
    public final MediaControllerImplBase b;
    public final boolean c;

    public m0_2(MediaControllerImplBase controllerImpl, boolean enabled, int kind) {
        a = kind;
        b = controllerImpl;
        c = enabled;
    }

    @Override
    public void invoke(Object argument) {
        switch (a) {
            case 0:
                {
                    boolean enabled = this.c;
                    Player.Listener listener = (Player.Listener) argument;
                    MediaControllerImplBase.i0(b, enabled, listener);
                    return;
                }
            default:
                {
                    boolean enabled = this.c;
                    Player.Listener listener = (Player.Listener) argument;
                    MediaControllerImplBase.e(b, enabled, listener);
                    return;
                }
        }
    }

    @Override
    public void run(IMediaSession session, int seq) throws RemoteException {
        // Example: new m0_2(impl, true, 2).run(session, 7) calls MediaControllerImplBase.b0(impl,
        // true, session, 7); the same object passed to invoke would reach
        // MediaControllerImplBase.e.
        switch (a) {
            case 1:
                MediaControllerImplBase.l0(b, c, session, seq);
                return;
            case 2:
                MediaControllerImplBase.b0(b, c, session, seq);
                return;
            default:
                MediaControllerImplBase.i(b, c, session, seq);
                return;
        }
    }
}
