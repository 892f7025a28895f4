/*
 * Captures a MediaControllerImplBase, a boolean and an int. It forwards them to
 * MediaControllerImplBase.F0 with a MediaController.Listener, or to MediaControllerImplBase.W0
 * with a session and sequence number, depending on which interface method the caller uses.
 */
package androidx.media3.session;

import android.os.RemoteException;

import androidx.media3.common.util.Consumer;

public final class l0_2 implements MediaControllerImplBase.RemoteSessionTask, Consumer {
    public final MediaControllerImplBase a;
    public final boolean b;
    public final int c;

    public l0_2(MediaControllerImplBase controllerImpl, boolean flag, int value) {
        a = controllerImpl;
        b = flag;
        c = value;
    }

    @Override
    public void accept(Object argument) {
        int value = this.c;
        MediaController.Listener listener = (MediaController.Listener) argument;
        MediaControllerImplBase.F0(a, b, value, listener);
    }

    /**
     * A RemoteException thrown by W0 passes straight through to the caller.
     */
    @Override
    public void run(IMediaSession session, int seq) throws RemoteException {
        boolean flag = this.b;
        int value = this.c;
        MediaControllerImplBase.W0(a, flag, value, session, seq);
    }
}
