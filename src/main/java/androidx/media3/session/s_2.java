/*
 * Carries a target, an argument and a boolean flag so that the same object can act as a
 * legacy-session task or a remote session task. run(ControllerInfo) ignores opCode and always
 * calls MediaSessionLegacyStub.z, casting target to MediaSessionLegacyStub and argument to
 * MediaItem. run(IMediaSession, int) casts target to MediaControllerImplBase and uses opCode to
 * decide how to cast argument: MediaItem for 0, AudioAttributes for 1, and List otherwise.
 */
package androidx.media3.session;

import android.os.RemoteException;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;

import java.util.List;

public final class s_2 implements MediaControllerImplBase.RemoteSessionTask, MediaSessionLegacyStub.SessionTask {
    public final Object argument;
    public final boolean flag;
    public final int opCode;
    public final Object target;

    public s_2(int opCode, Object target, boolean flag, Object argument) {
        this.opCode = opCode;
        this.target = target;
        this.argument = argument;
        this.flag = flag;
    }

    @Override // androidx.media3.session.MediaSessionLegacyStub.SessionTask
    public void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.z((MediaSessionLegacyStub) this.target, (MediaItem) this.argument, this.flag, controllerInfo);
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public void run(IMediaSession iMediaSession, int i) throws RemoteException {
        // If opCode does not match the argument's real type, the cast throws ClassCastException
        // before any target runs. For example, opCode 1 with a MediaItem argument fails this way.
        switch (this.opCode) {
            case 0:
                // flag is passed after the argument and before the binder in every branch.
                MediaControllerImplBase.O0((MediaControllerImplBase) this.target, (MediaItem) this.argument, this.flag, iMediaSession, i);
                break;
            case 1:
                MediaControllerImplBase.N((MediaControllerImplBase) this.target, (AudioAttributes) this.argument, this.flag, iMediaSession, i);
                break;
            default:
                MediaControllerImplBase.h0((MediaControllerImplBase) this.target, (List) this.argument, this.flag, iMediaSession, i);
                break;
        }
    }
}
