/*
 * Implements nine interfaces around a single int field, so each method picks its action from a
 * alone and holds no other state. getNotificationId, invoke, the RemoteControllerTask run and the
 * MediaItemsWithStartPosition run ignore a entirely. accept, apply, fromBundle and the other two
 * run overloads switch on it, so a code chosen for one method's cases reaches the default branch
 * of the others. Inputs are cast to the type each interface implies, so a mismatched object throws
 * ClassCastException.
 */
package androidx.media3.session;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.media3.common.Bundleable;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

import java.util.List;

// One shared implementation for many stateless callbacks; a selects the behaviour.
public final class d_2 implements Bundleable.Creator, ListenerSet.Event, MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask, MediaSessionStub.MediaItemsWithStartPositionPlayerTask, Consumer, MediaSessionStub.MediaItemPlayerTask, com.google.common.base.Function, DefaultMediaNotificationProvider.NotificationIdProvider {
    /**
     * Selector shared by every switching method; the codes differ per method, for example 7 to 21
     * in accept, 27 in apply, and 0, 1 and 22 to 25 in fromBundle.
     */
    public final int a;

    public d_2(int i) {
        this.a = i;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        int i = this.a;
        PlayerWrapper playerWrapper = (PlayerWrapper) obj;
        switch (i) {
            case 7:
                playerWrapper.pause();
                return;
            case 8:
                playerWrapper.seekToNextMediaItem();
                return;
            case 9:
                MediaSessionStub.w0(playerWrapper);
                return;
            case 10:
                playerWrapper.seekBack();
                return;
            case 11:
                playerWrapper.seekToPrevious();
                return;
            case 12:
                playerWrapper.seekToPreviousMediaItem();
                return;
            case 13:
                playerWrapper.seekForward();
                return;
            case 14:
                playerWrapper.seekToNext();
                return;
            // Codes 15, 17 and 21, and any code with no case of its own, clear the player's media
            // items; for example, a = 0 passed to accept clears the playlist.
            case 15:
            case 17:
            case 21:
            default:
                playerWrapper.clearMediaItems();
                return;
            case 16:
                MediaSessionStub.E0(playerWrapper);
                return;
            case 18:
                playerWrapper.stop();
                return;
            case 19:
                playerWrapper.prepare();
                return;
            case 20:
                MediaSessionStub.S0(playerWrapper);
                return;
        }
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        // Converts in one of two directions: 27 builds a CommandButton from a Bundle, and any
        // other code turns a CommandButton into a Bundle, so the input must be a Bundle only when
        // a is 27.
        switch (this.a) {
            case 27:
                return CommandButton.fromBundle((Bundle) obj);
            default:
                return ((CommandButton) obj).toBundle();
        }
    }

    @Override // androidx.media3.common.Bundleable.Creator
    public final Bundleable fromBundle(Bundle bundle) {
        switch (this.a) {
            case 0:
                return ConnectionRequest.fromBundle(bundle);
            case 1:
                return ConnectionState.fromBundle(bundle);
            case 22:
                return PlayerInfo.fromBundle(bundle);
            case 23:
                return SessionPositionInfo.fromBundle(bundle);
            case 24:
                return SessionTokenImplBase.fromBundle(bundle);
            case 25:
                return SessionTokenImplLegacy.fromBundle(bundle);
            // Codes not listed, including 26 and 27, decode a CommandButton.
            default:
                return CommandButton.fromBundle(bundle);
        }
    }

    @Override // androidx.media3.session.DefaultMediaNotificationProvider.NotificationIdProvider
    public final int getNotificationId(MediaSession mediaSession) {
        // Ignores a and delegates to DefaultMediaNotificationProvider.a with the session.
        return DefaultMediaNotificationProvider.a(mediaSession);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        MediaControllerImplBase.z((Player.Listener) obj);
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        // Code 3 calls onRenderedFirstFrame directly on the controller; any other code goes
        // through MediaControllerStub.c0.
        switch (this.a) {
            case 3:
                mediaControllerImplBase.onRenderedFirstFrame();
                return;
            default:
                MediaControllerStub.c0(mediaControllerImplBase);
                return;
        }
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        // Ignores a and passes the int straight to the callback.
        controllerCb.onRenderedFirstFrame(i);
    }

    @Override // androidx.media3.session.MediaSessionStub.MediaItemPlayerTask
    public final void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo, List list) {
        // Code 15 routes the list to MediaSessionStub.p0 and any other code to c1, with the
        // player, controller and list passed unchanged.
        switch (this.a) {
            case 15:
                MediaSessionStub.p0(playerWrapper, controllerInfo, list);
                return;
            default:
                MediaSessionStub.c1(playerWrapper, controllerInfo, list);
                return;
        }
    }

    @Override // androidx.media3.session.MediaSessionStub.MediaItemsWithStartPositionPlayerTask
    public final void run(PlayerWrapper playerWrapper, MediaSession.MediaItemsWithStartPosition mediaItemsWithStartPosition) {
        // Ignores a; MediaUtils applies the items and their start index and position to the
        // player.
        MediaUtils.setMediaItemsWithStartIndexAndPosition(playerWrapper, mediaItemsWithStartPosition);
    }
}
