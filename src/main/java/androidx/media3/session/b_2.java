/*
 * Packs a target object, up to three arguments and a selector e into one Runnable, so that a
 * single class can stand for ten different calls. run reads e and forwards the stored objects,
 * each cast to the type that call needs, to one static method. Construction only stores
 * references, so nothing happens until run is called, and the same instance can be run more than
 * once. The stored objects must match the types that e's case expects, or run throws
 * ClassCastException.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media.r_2;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.common.util.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

// Runs one of several deferred session tasks, selected by e.
public final class b_2 implements Runnable {
    /**
     * Selector read on each run; 0 through 8 pick a named case, and any other value (negative, or
     * 9 and up) falls to the default.
     */
    public final int e;
    public final Object f;
    public final Object g;
    public final Object i;
    public final Object h;

    /**
     * Generic constructor: target goes to f, first to g, second to h and third to i. This matches
     * the slot order that every case in run except case 0 reads; for example, case 1 passes g, h,
     * i as the controller, the Bundle and the String.
     */
    public b_2(Object target, Object first, Object second, Object third, int kind) {
        this.e = kind;
        this.f = target;
        this.g = first;
        this.h = second;
        this.i = third;
    }

    /**
     * Fixed-kind constructor for case 0. It stores the record in i and the second flag in h, the
     * reverse of the generic constructor's slots, so that case 0, which reads g, i, h, passes
     * firstFlag, record, secondFlag in that order.
     */
    public b_2(ConnectedControllersManager connectedControllersManager, AtomicBoolean firstFlag, ConnectedControllersManager.ConnectedControllerRecord connectedControllerRecord, AtomicBoolean secondFlag) {
        this.e = 0;
        this.f = connectedControllersManager;
        this.g = firstFlag;
        this.i = connectedControllerRecord;
        this.h = secondFlag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.e) {
            case 0:
                // Reads i before h, unlike every other case.
                ConnectedControllersManager.b((ConnectedControllersManager) this.f, (AtomicBoolean) this.g, (ConnectedControllersManager.ConnectedControllerRecord) this.i, (AtomicBoolean) this.h);
                return;
            case 1:
                MediaLibraryServiceLegacyStub.b((MediaLibraryServiceLegacyStub) this.f, (MediaSession.ControllerInfo) this.g, (Bundle) this.h, (String) this.i);
                return;
            case 2:
                MediaLibraryServiceLegacyStub.j((MediaLibraryServiceLegacyStub) this.f, (MediaSession.ControllerInfo) this.g, (r_2) this.h, (String) this.i);
                return;
            case 3:
                MediaLibrarySessionImpl.O((MediaLibrarySessionImpl) this.f, (com.google.common.util.concurrent.t0_2) this.g, (MediaSession.ControllerInfo) this.h, (String) this.i);
                return;
            case 4:
                MediaNotificationManager.g((MediaNotificationManager) this.f, (MediaController) this.g, (String) this.h, (Bundle) this.i);
                return;
            case 5:
                MediaNotificationManager.h((MediaNotificationManager) this.f, (com.google.common.util.concurrent.t0_2) this.g, (MediaNotificationManager.MediaControllerListener) this.h, (MediaSession) this.i);
                return;
            case 6:
                MediaSessionServiceLegacyStub.a((MediaSessionServiceLegacyStub) this.f, (AtomicReference) this.g, (MediaSession.ControllerInfo) this.h, (ConditionVariable) this.i);
                return;
            case 7:
                MediaSessionStub.n1((MediaSessionImpl) this.f, (com.google.common.util.concurrent.g1) this.g, (Consumer) this.h, (com.google.common.util.concurrent.t0_2) this.i);
                return;
            case 8:
                MediaSessionStub.P0((MediaSessionStub) this.f, (MediaSession.ControllerInfo) this.g, (MediaSessionImpl) this.h, (IMediaController) this.i);
                return;
            // Reached by every selector not listed above; it reads f, g, h, i in the same slot
            // order as the named cases.
            default:
                MediaSessionImpl mediaSessionImpl = (MediaSessionImpl) this.f;
                MediaSessionStub.MediaItemPlayerTask mediaItemPlayerTask = (MediaSessionStub.MediaItemPlayerTask) this.g;
                MediaSessionStub.m1(mediaSessionImpl, (MediaSession.ControllerInfo) this.h, mediaItemPlayerTask, (List) this.i);
                return;
        }
    }
}
