/*
 * Handler.Callback that passes each Message to one of two owners' static handlers and returns
 * their boolean, which tells the Handler whether the message was consumed.
 */
package androidx.media3.session;

import android.os.Handler;
import android.os.Message;

public final class w0_2 implements Handler.Callback {
    public final int opCode;
    public final Object owner;

    public w0_2(Object owner, int opCode) {
        this.opCode = opCode;
        this.owner = owner;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        // opCode 0 requires owner to be a FlushCommandQueueHandler; any other code casts owner to
        // ControllerCompatCallback.
        switch (this.opCode) {
            case 0:
                return MediaControllerImplBase.FlushCommandQueueHandler.a((MediaControllerImplBase.FlushCommandQueueHandler) this.owner, message);
            default:
                return MediaControllerImplLegacy.ControllerCompatCallback.b((MediaControllerImplLegacy.ControllerCompatCallback) this.owner, message);
        }
    }
}
