/*
 * Consumer that forwards each accepted ListenableFuture, together with a stored ControllerInfo and
 * index, to a MediaSessionStub static method chosen by opCode.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

import com.google.common.util.concurrent.ListenableFuture;

public final class q2_2 implements Consumer {
    public final MediaSession.ControllerInfo info;
    public final int index;
    public final int opCode;

    public q2_2(MediaSession.ControllerInfo controllerInfo, int index, int opCode) {
        this.opCode = opCode;
        this.info = controllerInfo;
        this.index = index;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // opCode 0 goes to a0, and any other value, including negatives, goes to V0. The argument
        // is cast to ListenableFuture, so a value of another type fails with ClassCastException.
        switch (this.opCode) {
            case 0:
                MediaSessionStub.a0(this.info, this.index, (ListenableFuture) obj);
                break;
            default:
                MediaSessionStub.V0(this.info, this.index, (ListenableFuture) obj);
                break;
        }
    }
}
