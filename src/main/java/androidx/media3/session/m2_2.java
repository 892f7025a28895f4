/*
 * Captures a MediaSessionStub and two ints, then forwards them with the PlayerWrapper and
 * ControllerInfo to MediaSessionStub.d1, or to MediaSessionStub.e1 when a list is also supplied.
 * There is no kind switch; the interface method the caller picks decides the target.
 */
package androidx.media3.session;

import java.util.List;

public final class m2_2 implements MediaSessionStub.ControllerPlayerTask, MediaSessionStub.MediaItemPlayerTask {
    public final MediaSessionStub a;
    public final int b;
    public final int c;

    public m2_2(MediaSessionStub stub, int fromIndex, int toIndex) {
        a = stub;
        b = fromIndex;
        c = toIndex;
    }

    @Override
    public void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo) {
        int fromIndex = this.b;
        int toIndex = this.c;
        MediaSessionStub.d1(a, fromIndex, toIndex, playerWrapper, controllerInfo);
    }

    @Override
    public void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo, List list) {
        int fromIndex = this.b;
        int toIndex = this.c;
        MediaSessionStub.e1(a, fromIndex, toIndex, playerWrapper, controllerInfo, list);
    }
}
