/*
 * Carries a SessionCommands and Player.Commands pair to both ends. As a controller task both go,
 * session commands first, to MediaControllerStub.Z; as a remote controller task they go to
 * MediaSessionImpl.c with the callback and int. With no selector, each interface has one fixed
 * behaviour.
 */
package androidx.media3.session;

import android.os.RemoteException;

import androidx.media3.common.Player;

public final class g1 implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask {
    public final SessionCommands a;
    public final Player.Commands b;

    public g1(SessionCommands sessionCommands, Player.Commands commands) {
        this.a = sessionCommands;
        this.b = commands;
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.Z(this.a, this.b, mediaControllerImplBase);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        MediaSessionImpl.c(this.a, this.b, controllerCb, i);
    }
}
