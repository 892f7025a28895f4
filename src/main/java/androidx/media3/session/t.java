/*
 * Binds one MediaControllerImplBase so that a single object can be used as a remote session task,
 * a ListenerSet event, an iteration-finished event and a MediaController.Listener consumer. Each
 * entry point forwards the stored controller, plus its own arguments, to a static
 * MediaControllerImplBase method. opCode is read only by invoke(Object) and run; the consumer and
 * iteration-finished paths always call the same target. The two switches use separate code ranges:
 * invoke distinguishes only 19, while run names 0 to 17 except 12.
 */
package androidx.media3.session;

import android.os.RemoteException;

import androidx.media3.common.FlagSet;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class t implements MediaControllerImplBase.RemoteSessionTask, ListenerSet.IterationFinishedEvent, ListenerSet.Event, Consumer {
    public final MediaControllerImplBase base;
    public final int opCode;

    public t(MediaControllerImplBase mediaControllerImplBase, int opCode) {
        this.opCode = opCode;
        this.base = mediaControllerImplBase;
    }

    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public void invoke(Object obj, FlagSet flagSet) {
        MediaControllerImplBase.w0(this.base, (Player.Listener) obj, flagSet);
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        // The cast here is to MediaController.Listener, not to the Player.Listener that the event
        // paths use.
        MediaControllerImplBase.s0(this.base, (MediaController.Listener) obj);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        // Code 19 goes to G0; everything else, including every code that run names, goes to y0.
        switch (this.opCode) {
            case 19:
                MediaControllerImplBase.G0(this.base, (Player.Listener) obj);
                break;
            default:
                MediaControllerImplBase.y0(this.base, (Player.Listener) obj);
                break;
        }
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public void run(IMediaSession iMediaSession, int i) throws RemoteException {
        // Codes 0 through 11 and 13 through 17 each have their own target, while 12 and any other
        // value, such as 18 or 19, fall to n. For example, opCode 9 calls g1 with the controller,
        // the binder and the int.
        switch (this.opCode) {
            case 0:
                MediaControllerImplBase.w(this.base, iMediaSession, i);
                break;
            case 1:
                MediaControllerImplBase.c(this.base, iMediaSession, i);
                break;
            case 2:
                MediaControllerImplBase.o0(this.base, iMediaSession, i);
                break;
            case 3:
                MediaControllerImplBase.B0(this.base, iMediaSession, i);
                break;
            case 4:
                MediaControllerImplBase.V(this.base, iMediaSession, i);
                break;
            case 5:
                MediaControllerImplBase.H0(this.base, iMediaSession, i);
                break;
            case 6:
                MediaControllerImplBase.N0(this.base, iMediaSession, i);
                break;
            case 7:
                MediaControllerImplBase.y(this.base, iMediaSession, i);
                break;
            case 8:
                MediaControllerImplBase.b1(this.base, iMediaSession, i);
                break;
            case 9:
                MediaControllerImplBase.g1(this.base, iMediaSession, i);
                break;
            case 10:
                MediaControllerImplBase.e1(this.base, iMediaSession, i);
                break;
            case 11:
                MediaControllerImplBase.r0(this.base, iMediaSession, i);
                break;
            case 13:
                MediaControllerImplBase.l(this.base, iMediaSession, i);
                break;
            case 14:
                MediaControllerImplBase.i1(this.base, iMediaSession, i);
                break;
            case 15:
                MediaControllerImplBase.u0(this.base, iMediaSession, i);
                break;
            case 16:
                MediaControllerImplBase.t(this.base, iMediaSession, i);
                break;
            case 17:
                MediaControllerImplBase.T0(this.base, iMediaSession, i);
                break;
            default:
                MediaControllerImplBase.n(this.base, iMediaSession, i);
                break;
        }
    }
}
