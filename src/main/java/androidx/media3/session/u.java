/*
 * Carries one TrackSelectionParameters value to two kinds of receiver. As a ListenerSet event it
 * hands the value to MediaControllerImplBase.J with the Player.Listener, and as a remote
 * controller task it hands it to MediaSessionImpl.PlayerListener.a with the callback and int.
 * There is no opCode, so each path always calls the same target.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.ListenerSet;

public final class u implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask {
    public final TrackSelectionParameters parameters;

    public u(TrackSelectionParameters trackSelectionParameters) {
        this.parameters = trackSelectionParameters;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        MediaControllerImplBase.J(this.parameters, (Player.Listener) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.a(this.parameters, controllerCb, i);
    }
}
