/*
 * Unscoped provider that asks Hilt's lifecycle module for a new retained lifecycle;
 * ActivityRetainedComponentImpl wraps it in DoubleCheck so it runs at most once per component.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.internal.Provider;

public final class ActivityRetainedLifecycleProvider implements Provider {
    @Override
    public final Object get() {
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
    }
}
