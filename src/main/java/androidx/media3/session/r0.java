/*
 * Holds two untyped values and an int opCode so that one object can back five different callback
 * interfaces. Each entry point casts first and second to the types its static target expects and
 * passes opCode on as a plain argument rather than branching on it. Which casts succeed depends on
 * what was passed at construction. For example, run(ControllerInfo) needs a MediaSessionLegacyStub
 * and a MediaDescriptionCompat, while run(MediaControllerImplBase) needs a SessionCommand and a
 * Bundle. Calling an entry point on an instance built for another role fails with
 * ClassCastException.
 */
package androidx.media3.session;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.media3.common.Player;

import java.util.List;

public final class r0 implements MediaControllerImplBase.RemoteSessionTask, MediaControllerStub.ControllerTask, MediaNotification.Provider.Callback, MediaSessionImpl.RemoteControllerTask, MediaSessionLegacyStub.SessionTask {
    public final Object first;
    public final int opCode;
    public final Object second;

    /**
     * Typed constructor for the SessionCommand and Bundle pair that the ControllerTask entry point
     * casts back out.
     */
    public r0(int opCode, SessionCommand sessionCommand, Bundle bundle) {
        this.opCode = opCode;
        this.first = sessionCommand;
        this.second = bundle;
    }

    @Override // androidx.media3.session.MediaSessionLegacyStub.SessionTask
    public void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.b((MediaSessionLegacyStub) this.first, (MediaDescriptionCompat) this.second, this.opCode, controllerInfo);
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.b0(this.opCode, (SessionCommand) this.first, (Bundle) this.second, mediaControllerImplBase);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        // Both stored values are cast to Player.PositionInfo and handed, with opCode, to
        // PlayerListener.m before the callback and its int.
        MediaSessionImpl.PlayerListener.m((Player.PositionInfo) this.first, (Player.PositionInfo) this.second, this.opCode, controllerCb, i);
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public void run(IMediaSession iMediaSession, int i) throws RemoteException {
        MediaControllerImplBase.k0((MediaControllerImplBase) this.first, this.opCode, (List) this.second, iMediaSession, i);
    }

    @Override // androidx.media3.session.MediaNotification.Provider.Callback
    public void onNotificationChanged(MediaNotification mediaNotification) {
        // opCode is passed through to MediaNotificationManager.c between the manager and the
        // session, with the new notification last.
        MediaNotificationManager.c((MediaNotificationManager) this.first, this.opCode, (MediaSession) this.second, mediaNotification);
    }

    /**
     * Both untyped constructors fill the same three fields. They differ only in parameter order,
     * so the int may be given second or third.
     */
    public r0(Object first, int opCode, Object second) {
        this.first = first;
        this.opCode = opCode;
        this.second = second;
    }

    public r0(Object first, Object second, int opCode) {
        this.first = first;
        this.second = second;
        this.opCode = opCode;
    }
}
