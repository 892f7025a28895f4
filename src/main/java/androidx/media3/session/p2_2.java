/*
 * Binds a MediaSessionStub and one int to a kind and forwards them, with the PlayerWrapper and
 * ControllerInfo, to a MediaSessionStub method. The two run methods read the kind differently.
 * Without a list, 0 reaches X and anything else b0. With a list, 1 reaches l1, 2 reaches s0 and
 * anything else C0, so kind 0 maps to X or C0 depending on which method is called.
 */
package androidx.media3.session;

import java.util.List;

public final class p2_2 implements MediaSessionStub.ControllerPlayerTask, MediaSessionStub.MediaItemPlayerTask {
    // Selects which captured call the callbacks below perform.
    public final int a;
    public final MediaSessionStub b;
    public final int c;

    public p2_2(MediaSessionStub stub, int index, int kind) {
        a = kind;
        b = stub;
        c = index;
    }

    @Override
    public void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo) {
        switch (a) {
            case 0:
                MediaSessionStub.X(b, c, playerWrapper, controllerInfo);
                return;
            default:
                MediaSessionStub.b0(b, c, playerWrapper, controllerInfo);
                return;
        }
    }

    @Override
    public void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo, List list) {
        switch (a) {
            case 1:
                MediaSessionStub.l1(b, c, playerWrapper, controllerInfo, list);
                return;
            case 2:
                MediaSessionStub.s0(b, c, playerWrapper, controllerInfo, list);
                return;
            default:
                MediaSessionStub.C0(b, c, playerWrapper, controllerInfo, list);
                return;
        }
    }
}
