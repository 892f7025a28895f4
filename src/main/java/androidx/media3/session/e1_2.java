/*
 * Carries a string, an int and library params, and serves both sides. As a controller task it
 * forwards them to a browser; as a remote controller task it forwards them, with the callback and
 * int, to MediaLibrarySessionImpl.G and ignores a.
 */
package androidx.media3.session;

import android.os.RemoteException;

public final class e1_2 implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask {
    public final int a;
    public final String b;
    public final int c;
    public final MediaLibraryService.LibraryParams d;

    /**
     * The first int parameter is stored in c and the third is the selector a, so e1_2(5, s, 0, p)
     * has c = 5 and a = 0.
     */
    public e1_2(int i, String str, int kind, MediaLibraryService.LibraryParams libraryParams) {
        this.a = kind;
        this.b = str;
        this.c = i;
        this.d = libraryParams;
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        switch (this.a) {
            case 0:
                // The controller is cast to MediaBrowserImplBase, so any other
                // MediaControllerImplBase throws ClassCastException here; a of 0 picks a0 and any
                // other value picks d0.
                MediaControllerStub.a0(this.b, this.c, this.d, (MediaBrowserImplBase) mediaControllerImplBase);
                return;
            default:
                MediaControllerStub.d0(this.b, this.c, this.d, (MediaBrowserImplBase) mediaControllerImplBase);
                return;
        }
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        MediaLibrarySessionImpl.G(this.b, this.c, this.d, controllerCb, i);
    }
}
