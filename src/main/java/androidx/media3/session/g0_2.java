/*
 * Listener event that carries one PlayerInfo and a selector. invoke casts the listener and hands
 * it, with the PlayerInfo first, to one of twenty-one static methods of MediaControllerImplBase.
 * The PlayerInfo reference is fixed at construction, so each listener the event is sent to
 * receives the same PlayerInfo object.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class g0_2 implements ListenerSet.Event {
    /**
     * Codes 0 to 19 each name one method; every other value, including negatives, reaches j1.
     */
    public final int a;
    public final PlayerInfo b;

    /**
     * PlayerInfo first, selector second.
     */
    public g0_2(PlayerInfo playerInfo, int i) {
        this.a = i;
        this.b = playerInfo;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // The cast to Player.Listener happens inside each case, so a listener of another type
        // throws ClassCastException whichever code is set.
        switch (this.a) {
            case 0:
                MediaControllerImplBase.Q0(this.b, (Player.Listener) obj);
                return;
            case 1:
                MediaControllerImplBase.X0(this.b, (Player.Listener) obj);
                return;
            case 2:
                MediaControllerImplBase.U(this.b, (Player.Listener) obj);
                return;
            case 3:
                MediaControllerImplBase.C0(this.b, (Player.Listener) obj);
                return;
            case 4:
                MediaControllerImplBase.Z(this.b, (Player.Listener) obj);
                return;
            case 5:
                MediaControllerImplBase.F(this.b, (Player.Listener) obj);
                return;
            case 6:
                MediaControllerImplBase.M(this.b, (Player.Listener) obj);
                return;
            case 7:
                MediaControllerImplBase.m0(this.b, (Player.Listener) obj);
                return;
            case 8:
                MediaControllerImplBase.j0(this.b, (Player.Listener) obj);
                return;
            case 9:
                MediaControllerImplBase.e0(this.b, (Player.Listener) obj);
                return;
            case 10:
                MediaControllerImplBase.d0(this.b, (Player.Listener) obj);
                return;
            case 11:
                MediaControllerImplBase.L0(this.b, (Player.Listener) obj);
                return;
            case 12:
                MediaControllerImplBase.m(this.b, (Player.Listener) obj);
                return;
            case 13:
                MediaControllerImplBase.E(this.b, (Player.Listener) obj);
                return;
            case 14:
                MediaControllerImplBase.f0(this.b, (Player.Listener) obj);
                return;
            case 15:
                MediaControllerImplBase.A(this.b, (Player.Listener) obj);
                return;
            case 16:
                MediaControllerImplBase.X(this.b, (Player.Listener) obj);
                return;
            case 17:
                MediaControllerImplBase.j(this.b, (Player.Listener) obj);
                return;
            case 18:
                MediaControllerImplBase.P(this.b, (Player.Listener) obj);
                return;
            case 19:
                MediaControllerImplBase.k(this.b, (Player.Listener) obj);
                return;
            // The only branch for codes 20 and above and for negative codes.
            default:
                MediaControllerImplBase.j1(this.b, (Player.Listener) obj);
                return;
        }
    }
}
