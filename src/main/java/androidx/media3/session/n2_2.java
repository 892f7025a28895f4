/*
 * Session task holding one String; run casts the session to MediaLibrarySessionImpl and returns
 * the result of MediaSessionStub.z0 for kind 0 or MediaSessionStub.Y0 for any other kind.
 */
package androidx.media3.session;

public final class n2_2 implements MediaSessionStub.SessionTask {
    // Selects which captured call run performs.
    public final int a;
    public final String b;

    public n2_2(String id, int kind) {
        a = kind;
        b = id;
    }

    @Override
    public final Object run(MediaSessionImpl sessionImpl, MediaSession.ControllerInfo controllerInfo, int seq) {
        // A session that is not a MediaLibrarySessionImpl makes the cast throw ClassCastException
        // in either branch.
        switch (a) {
            case 0:
                return MediaSessionStub.z0(b, (MediaLibrarySessionImpl) sessionImpl, controllerInfo, seq);
            default:
                return MediaSessionStub.Y0(b, (MediaLibrarySessionImpl) sessionImpl, controllerInfo, seq);
        }
    }
}
