/*
 * Remote session task that holds a controller and a MediaItem. When run with the session binder
 * and an int, it forwards all four to h1 if a is 0 and to D for any other a. A RemoteException
 * from either call propagates to whoever called run.
 */
package androidx.media3.session;

import android.os.RemoteException;

import androidx.media3.common.MediaItem;

public final class d0 implements MediaControllerImplBase.RemoteSessionTask {
    public final int a;
    public final MediaControllerImplBase b;
    public final MediaItem c;

    /**
     * The selector is the last constructor argument.
     */
    public d0(MediaControllerImplBase mediaControllerImplBase, MediaItem mediaItem, int i) {
        this.a = i;
        this.b = mediaControllerImplBase;
        this.c = mediaItem;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) throws RemoteException {
        switch (this.a) {
            case 0:
                MediaControllerImplBase.h1(this.b, this.c, iMediaSession, i);
                return;
            default:
                MediaControllerImplBase.D(this.b, this.c, iMediaSession, i);
                return;
        }
    }
}
