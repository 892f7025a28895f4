/*
 * A LifecycleOwner whose getLifecycle always returns the shared GlobalLifecycle.a singleton.
 */
package d3;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import coil.request.GlobalLifecycle;

public final class g_2 implements LifecycleOwner {
    @Override
    public final Lifecycle getLifecycle() {
        return GlobalLifecycle.a;
    }
}
