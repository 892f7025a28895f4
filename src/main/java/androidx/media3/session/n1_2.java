/*
 * Runnable that captures a MediaLibraryServiceLegacyStub, a ControllerInfo, an r_2 value, a Bundle
 * and a String. When run, it passes them in a fixed order to MediaLibraryServiceLegacyStub.e, .l
 * or .d. The kind is not a constructor argument: each of the three constructors fixes its own kind
 * and they differ only in parameter order, so the constructor a caller picks decides which method
 * runs.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media.r_2;

public final class n1_2 implements Runnable {
    // Selects which captured call run performs; set by the chosen constructor.
    public final int e;
    public final MediaLibraryServiceLegacyStub f;
    public final MediaSession.ControllerInfo g;
    public final r_2 h;
    public final Bundle i;
    public final String j;

    /**
     * The (stub, info, r_2, Bundle, String) order selects kind 1, the call to
     * MediaLibraryServiceLegacyStub.l.
     */
    public n1_2(MediaLibraryServiceLegacyStub stub, MediaSession.ControllerInfo controllerInfo, r_2 result,
            Bundle extras, String argument) {
        e = 1;
        this.f = stub;
        this.g = controllerInfo;
        this.h = result;
        this.i = extras;
        this.j = argument;
    }

    @Override
    public final void run() {
        switch (e) {
            case 0:
                {
                    r_2 result = this.h;
                    Bundle extras = this.i;
                    MediaLibraryServiceLegacyStub.e(f, g, result, extras, this.j);
                    return;
                }
            case 1:
                {
                    Bundle extras = this.i;
                    String argument = this.j;
                    MediaLibraryServiceLegacyStub.l(f, g, this.h, extras, argument);
                    return;
                }
            default:
                {
                    String argument = this.j;
                    Bundle extras = this.i;
                    MediaLibraryServiceLegacyStub.d(f, g, this.h, extras, argument);
                    return;
                }
        }
    }

    /**
     * Putting the String ahead of the Bundle selects kind 2, handled by the default case that
     * calls MediaLibraryServiceLegacyStub.d.
     */
    public n1_2(MediaLibraryServiceLegacyStub stub, MediaSession.ControllerInfo controllerInfo, r_2 result,
            String argument, Bundle extras) {
        e = 2;
        this.f = stub;
        this.g = controllerInfo;
        this.h = result;
        this.j = argument;
        this.i = extras;
    }

    /**
     * Putting the String second selects kind 0 and the call to MediaLibraryServiceLegacyStub.e.
     */
    public n1_2(MediaLibraryServiceLegacyStub stub, String argument, MediaSession.ControllerInfo controllerInfo,
            r_2 result, Bundle extras) {
        e = 0;
        this.f = stub;
        this.j = argument;
        this.g = controllerInfo;
        this.h = result;
        this.i = extras;
    }
}
