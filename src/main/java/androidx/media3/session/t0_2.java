/*
 * Stores an int index, a long position and an untyped payload, and exposes three entry points that
 * all pass index and position on but cast payload differently. As a SessionTask it treats payload
 * as a List and returns MediaSessionStub.X0's result. As a RemoteSessionTask it treats payload as
 * a MediaControllerImplBase, and as a ControllerPlayerTask it treats it as a MediaSessionStub.
 * With no opCode, the usable role depends only on what payload holds, and a mismatched payload
 * fails with ClassCastException.
 */
package androidx.media3.session;

import android.os.RemoteException;

import java.util.List;

public final class t0_2 implements MediaControllerImplBase.RemoteSessionTask, MediaSessionStub.ControllerPlayerTask, MediaSessionStub.SessionTask {
    public final int index;
    public final Object payload;
    public final long position;

    public t0_2(int index, long position, Object payload) {
        this.payload = payload;
        this.index = index;
        this.position = position;
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        // The list comes first here, whereas the other two entry points put payload first as the
        // owning object.
        return MediaSessionStub.X0((List) this.payload, this.index, this.position, mediaSessionImpl, controllerInfo, i);
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public void run(IMediaSession iMediaSession, int i) throws RemoteException {
        MediaControllerImplBase.q0((MediaControllerImplBase) this.payload, this.index, this.position, iMediaSession, i);
    }

    @Override // androidx.media3.session.MediaSessionStub.ControllerPlayerTask
    public void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo) {
        MediaSessionStub.A0((MediaSessionStub) this.payload, this.index, this.position, playerWrapper, controllerInfo);
    }
}
