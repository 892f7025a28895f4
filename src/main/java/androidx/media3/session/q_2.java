/*
 * One object carrying an int index that can serve as a notification-id provider, a ListenerSet
 * event, a remote controller task and a PlayerWrapper consumer. Each role passes the stored index,
 * together with its own argument, to a static method elsewhere. opCode matters only for run and
 * accept, which read the same field but distinguish different codes.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class q_2 implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask, Consumer, DefaultMediaNotificationProvider.NotificationIdProvider {
    public final int index;
    public final int opCode;

    public q_2(int index, int opCode) {
        this.opCode = opCode;
        this.index = index;
    }

    @Override // androidx.media3.session.DefaultMediaNotificationProvider.NotificationIdProvider
    public int getNotificationId(MediaSession mediaSession) {
        // The id comes entirely from Builder.a, given the stored index and the session; opCode
        // plays no part.
        return DefaultMediaNotificationProvider.Builder.a(this.index, mediaSession);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        // opCode is ignored here, so every instance sends its index to B with the listener.
        MediaControllerImplBase.B(this.index, (Player.Listener) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        // Only opCode 1 reaches s; every other value, including the 3 to 5 that accept
        // distinguishes, goes to c.
        switch (this.opCode) {
            case 1:
                MediaSessionImpl.PlayerListener.s(this.index, controllerCb, i);
                break;
            default:
                MediaSessionImpl.PlayerListener.c(this.index, controllerCb, i);
                break;
        }
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        // Codes 3, 4 and 5 pick c0, n0 and H0; all others, including 1, fall to l0.
        switch (this.opCode) {
            case 3:
                MediaSessionStub.c0(this.index, (PlayerWrapper) obj);
                break;
            case 4:
                MediaSessionStub.n0(this.index, (PlayerWrapper) obj);
                break;
            case 5:
                MediaSessionStub.H0(this.index, (PlayerWrapper) obj);
                break;
            default:
                MediaSessionStub.l0(this.index, (PlayerWrapper) obj);
                break;
        }
    }
}
