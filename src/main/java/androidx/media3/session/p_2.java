/*
 * Packages a controller, an index and an operation code into one object that can act both as a
 * listener event and as a remote session task for MediaControllerImplBase. The opCode is fixed at
 * construction, and each of the two entry points uses it to pick which static
 * MediaControllerImplBase method receives the stored controller and index. invoke adds the
 * Player.Listener it is given, and run adds the IMediaSession binder and the int supplied by its
 * caller. The two switches map codes independently, so the same opCode can select unrelated
 * targets depending on which entry point is called.
 */
package androidx.media3.session;

import android.os.RemoteException;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class p_2 implements MediaControllerImplBase.RemoteSessionTask, ListenerSet.Event {
    public final MediaControllerImplBase controller;
    public final int index;
    public final int opCode;

    public p_2(MediaControllerImplBase mediaControllerImplBase, int index, int opCode) {
        this.opCode = opCode;
        this.controller = mediaControllerImplBase;
        this.index = index;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        // Codes 0, 1, 2, 5, 8 and any unlisted value all reach MediaControllerImplBase.f. Only 3,
        // 4, 6, 7 and 9 have their own targets; for example, opCode 4 sends the controller, index
        // and listener to f1.
        switch (this.opCode) {
            case 0:
                // The cast throws ClassCastException if the ListenerSet delivers anything other
                // than a Player.Listener.
                MediaControllerImplBase.f(this.controller, this.index, (Player.Listener) obj);
                break;
            case 1:
            case 2:
            case 5:
            case 8:
            default:
                MediaControllerImplBase.f(this.controller, this.index, (Player.Listener) obj);
                break;
            case 3:
                MediaControllerImplBase.P0(this.controller, this.index, (Player.Listener) obj);
                break;
            case 4:
                MediaControllerImplBase.f1(this.controller, this.index, (Player.Listener) obj);
                break;
            case 6:
                MediaControllerImplBase.o(this.controller, this.index, (Player.Listener) obj);
                break;
            case 7:
                MediaControllerImplBase.v0(this.controller, this.index, (Player.Listener) obj);
                break;
            case 9:
                MediaControllerImplBase.r(this.controller, this.index, (Player.Listener) obj);
                break;
        }
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public void run(IMediaSession iMediaSession, int i) throws RemoteException {
        // Codes 3, 4, 6, 7, 9 and unlisted values reach Y0. Codes 0, 1, 2, 5 and 8 map to g, K0,
        // I0, T and n0 in that order. A RemoteException from any target propagates out of run.
        switch (this.opCode) {
            case 0:
                MediaControllerImplBase.g(this.controller, this.index, iMediaSession, i);
                break;
            case 1:
                MediaControllerImplBase.K0(this.controller, this.index, iMediaSession, i);
                break;
            case 2:
                MediaControllerImplBase.I0(this.controller, this.index, iMediaSession, i);
                break;
            case 3:
            case 4:
            case 6:
            case 7:
            default:
                MediaControllerImplBase.Y0(this.controller, this.index, iMediaSession, i);
                break;
            case 5:
                MediaControllerImplBase.T(this.controller, this.index, iMediaSession, i);
                break;
            case 8:
                MediaControllerImplBase.n0(this.controller, this.index, iMediaSession, i);
                break;
            case 9:
                MediaControllerImplBase.Y0(this.controller, this.index, iMediaSession, i);
                break;
        }
    }
}
