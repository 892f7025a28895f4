/*
 * Supplies static fallbacks taking a MediaController.Listener and a MediaController. The void ones
 * do nothing, and the two that return a future return futures.FutureUtils.immediateFuture applied
 * to a new SessionResult with code -6.
 */
package androidx.media3.session;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.List;

public abstract class n_2 {
    public static void a(MediaController.Listener listener, MediaController controller, SessionCommands commands) {}

    public static com.google.common.util.concurrent.ListenableFuture b(MediaController.Listener listener,
            MediaController controller, SessionCommand command, Bundle args) {
        // Builds a fresh SessionResult from the code -6 on each call and wraps it through
        // futures.FutureUtils.immediateFuture.
        return futures.FutureUtils.immediateFuture(new SessionResult(-6));
    }

    public static void c(MediaController.Listener listener, MediaController controller, List list) {}

    public static void d(MediaController.Listener listener, MediaController controller) {}

    public static void e(MediaController.Listener listener, MediaController controller, Bundle extras) {}

    public static void f(MediaController.Listener listener, MediaController controller, PendingIntent intent) {}

    public static com.google.common.util.concurrent.ListenableFuture g(MediaController.Listener listener,
            MediaController controller, List list) {
        // Returns the same kind of result as b, built anew from -6 on each call.
        return futures.FutureUtils.immediateFuture(new SessionResult(-6));
    }
}
