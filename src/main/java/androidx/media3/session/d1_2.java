/*
 * Carries a selector, one untyped value and a flag, and serves as both a Consumer and a session
 * task. The runtime type of c must match the branch that reads it: accept treats it as a
 * ControllerCompatCallback when a is 0 and as AudioAttributes otherwise, while run treats it as a
 * MediaItem when a is 1 and as a List otherwise.
 */
package androidx.media3.session;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Consumer;

import java.util.List;

public final class d1_2 implements Consumer, MediaSessionStub.SessionTask {
    public final int a;
    public final Object c;
    public final boolean b;

    public d1_2(int i, Object value, boolean flag) {
        this.a = i;
        this.c = value;
        this.b = flag;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // The consumed object is cast to MediaController.Listener when a is 0 and to PlayerWrapper
        // for any other a.
        switch (this.a) {
            case 0:
                MediaControllerImplLegacy.ControllerCompatCallback.d((MediaControllerImplLegacy.ControllerCompatCallback) this.c, this.b, (MediaController.Listener) obj);
                return;
            default:
                MediaSessionStub.h1((AudioAttributes) this.c, this.b, (PlayerWrapper) obj);
                return;
        }
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        // Fields are copied to locals before dispatch; the value and flag go first, then the
        // session, controller and int exactly as received.
        int mode = this.a;
        boolean flag = this.b;
        Object value = this.c;
        switch (mode) {
            case 1:
                return MediaSessionStub.o0((MediaItem) value, flag, mediaSessionImpl, controllerInfo, i);
            default:
                return MediaSessionStub.B0((List) value, flag, mediaSessionImpl, controllerInfo, i);
        }
    }
}
