/*
 * Carries one Player.Commands value to both ends of a session. As a controller task it goes to
 * MediaControllerStub.e0 with the controller, and as a remote controller task it goes to
 * MediaSessionImpl.k with the callback and int. With no selector, each interface has a single
 * fixed behaviour.
 */
package androidx.media3.session;

import android.os.RemoteException;

import androidx.media3.common.Player;

public final class f1_2 implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask {
    public final Player.Commands a;

    public f1_2(Player.Commands commands) {
        this.a = commands;
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.e0(this.a, mediaControllerImplBase);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        MediaSessionImpl.k(this.a, controllerCb, i);
    }
}
