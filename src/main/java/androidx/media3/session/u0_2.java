/*
 * Carries a float volume to three kinds of receiver: a Player.Listener through
 * MediaControllerImplBase.c1, a ControllerCb through PlayerListener.r, and a PlayerWrapper through
 * a MediaSessionStub method. Only the PlayerWrapper path reads opCode.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class u0_2 implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask, Consumer {
    public final int opCode;
    public final float volume;

    public u0_2(float volume, int opCode) {
        this.opCode = opCode;
        this.volume = volume;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        // opCode is ignored, so every instance sends the same volume to c1.
        MediaControllerImplBase.c1(this.volume, (Player.Listener) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.r(this.volume, controllerCb, i);
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        // opCode 2 selects W; every other value, including 0 and negatives, selects O0. The float
        // is passed as stored, with no range check here.
        switch (this.opCode) {
            case 2:
                MediaSessionStub.W(this.volume, (PlayerWrapper) obj);
                break;
            default:
                MediaSessionStub.O0(this.volume, (PlayerWrapper) obj);
                break;
        }
    }
}
