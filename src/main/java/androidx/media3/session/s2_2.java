/*
 * SessionTask that holds one list of items and returns the result of MediaSessionStub.m0 when
 * opCode is 0, or of v0 for any other code.
 */
package androidx.media3.session;

import java.util.List;

public final class s2_2 implements MediaSessionStub.SessionTask {
    public final List items;
    public final int opCode;

    /**
     * The e1_2 argument is assigned to a List field, so it must be a List; it is stored as given.
     */
    public s2_2(int opCode, com.google.common.collect.e1_2 list) {
        this.opCode = opCode;
        this.items = list;
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        switch (this.opCode) {
            case 0:
                // The session, controller and int from run are passed through after the list.
                return MediaSessionStub.m0(this.items, mediaSessionImpl, controllerInfo, i);
            default:
                return MediaSessionStub.v0(this.items, mediaSessionImpl, controllerInfo, i);
        }
    }
}
