/*
 * Holds two ints, base and index, and passes them in that order either to
 * MediaControllerImplBase.s with a Player.Listener or to a MediaSessionStub method with a
 * PlayerWrapper.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class v0_2 implements ListenerSet.Event, Consumer {
    public final int base;
    public final int index;
    public final int opCode;

    public v0_2(int base, int index, int opCode) {
        this.opCode = opCode;
        this.base = base;
        this.index = index;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        // invoke ignores opCode entirely.
        MediaControllerImplBase.s(this.base, this.index, (Player.Listener) obj);
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        // Only 1 picks L0; any other opCode picks U0.
        switch (this.opCode) {
            case 1:
                MediaSessionStub.L0(this.base, this.index, (PlayerWrapper) obj);
                break;
            default:
                MediaSessionStub.U0(this.base, this.index, (PlayerWrapper) obj);
                break;
        }
    }
}
