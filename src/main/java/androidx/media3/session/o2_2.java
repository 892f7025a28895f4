/*
 * Carries a target, a second object and two ints, and serves as a MediaSessionStub session task or
 * a MediaControllerImplBase remote session task. As a session task it casts the session to
 * MediaLibrarySessionImpl and returns what MediaSessionStub.M0 (kind 0) or Z0 (any other kind)
 * gives. As a remote session task it ignores the kind and calls MediaControllerImplBase.O.
 */
package androidx.media3.session;

import android.os.RemoteException;

import java.util.List;

public final class o2_2 implements MediaSessionStub.SessionTask, MediaControllerImplBase.RemoteSessionTask {
    // Selects which captured call the callbacks below perform; set by the chosen constructor.
    public final int a;
    public final Object b;
    public final Object e;
    public final int c;
    public final int d;

    /**
     * Fixes kind 2 and keeps the controller in b and the list in e, which only the remote session
     * task path can cast correctly; the two ints follow the list in the O call.
     */
    public o2_2(MediaControllerImplBase controllerImpl, List list, int first, int second) {
        a = 2;
        this.b = controllerImpl;
        this.e = list;
        this.c = first;
        this.d = second;
    }

    @Override
    public Object run(MediaSessionImpl sessionImpl, MediaSession.ControllerInfo controllerInfo, int seq) {
        switch (a) {
            case 0:
                {
                    String id = (String) this.b;
                    MediaLibraryService.LibraryParams params = (MediaLibraryService.LibraryParams) this.e;
                    MediaLibrarySessionImpl librarySession = (MediaLibrarySessionImpl) sessionImpl;
                    return MediaSessionStub.M0(id, c, d, params, librarySession, controllerInfo, seq);
                }
            default:
                {
                    String id = (String) this.b;
                    MediaLibraryService.LibraryParams params = (MediaLibraryService.LibraryParams) this.e;
                    MediaLibrarySessionImpl librarySession = (MediaLibrarySessionImpl) sessionImpl;
                    return MediaSessionStub.Z0(id, c, d, params, librarySession, controllerInfo, seq);
                }
        }
    }

    public o2_2(String id, int page, int pageSize, MediaLibraryService.LibraryParams params, int kind) {
        a = kind;
        b = id;
        c = page;
        d = pageSize;
        e = params;
    }

    @Override
    public void run(IMediaSession session, int seq) throws RemoteException {
        MediaControllerImplBase.O((MediaControllerImplBase) b, (List) e, c, d, session, seq);
    }
}
