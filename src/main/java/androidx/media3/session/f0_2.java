/*
 * Listener event carrying a PlayerInfo and an Integer; invoke casts the listener and hands it,
 * with both values, to C when a is 0, to q when a is 1 and to V0 for any other a.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class f0_2 implements ListenerSet.Event {
    public final int a;
    public final PlayerInfo b;
    public final Integer c;

    /**
     * Selector is the last argument; the Integer is passed through unchanged to whichever method
     * runs.
     */
    public f0_2(PlayerInfo playerInfo, Integer value, int i) {
        this.a = i;
        this.b = playerInfo;
        this.c = value;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        switch (this.a) {
            case 0:
                MediaControllerImplBase.C(this.b, this.c, (Player.Listener) obj);
                return;
            case 1:
                MediaControllerImplBase.q(this.b, this.c, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplBase.V0(this.b, this.c, (Player.Listener) obj);
                return;
        }
    }
}
