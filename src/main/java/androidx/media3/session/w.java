/*
 * Carries one AudioAttributes value either to a Player.Listener, through
 * MediaControllerImplBase.Z0, or to a controller callback with its int, through
 * MediaSessionImpl.PlayerListener.f. With no opCode, each entry point always has the same single
 * target.
 */
package androidx.media3.session;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class w implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask {
    public final AudioAttributes attributes;

    public w(AudioAttributes audioAttributes) {
        this.attributes = audioAttributes;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        MediaControllerImplBase.Z0(this.attributes, (Player.Listener) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.f(this.attributes, controllerCb, i);
    }
}
