/*
 * A Lifecycle that is always resumed. getCurrentState always reports RESUMED, and addObserver at
 * once takes each observer through onCreate, onStart and onResume with the shared owner b. It
 * stores no observers.
 */
package coil.request;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import coil.request.g_2;

public final class GlobalLifecycle extends Lifecycle {

    public static final GlobalLifecycle a = new GlobalLifecycle();

    public static final g_2 b = new g_2();

    @Override
    public final void addObserver(LifecycleObserver observer) {
        // Only DefaultLifecycleObserver is accepted because its callbacks are called directly; any
        // other observer type gets an IllegalArgumentException.
        if (!(observer instanceof DefaultLifecycleObserver)) {
            throw new IllegalArgumentException((observer + " must implement androidx.lifecycle.DefaultLifecycleObserver."));
        }
        DefaultLifecycleObserver defaultObserver = (DefaultLifecycleObserver) observer;
        g_2 owner = b;
        defaultObserver.onCreate(owner);
        defaultObserver.onStart(owner);
        defaultObserver.onResume(owner);
    }

    @Override
    public final Lifecycle.State getCurrentState() {
        return Lifecycle.State.RESUMED;
    }

    /**
     * Observers are never kept, so there is nothing here for removal to undo.
     */
    @Override
    public final void removeObserver(LifecycleObserver observer) {
    }

    @Override
    public final String toString() {
        return "coil.request.GlobalLifecycle";
    }
}
