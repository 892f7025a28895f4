/*
 * Activity-retained component that creates activity component builders and exposes one shared
 * retained lifecycle. Each builder it hands out is given this component as its parent.
 */
package com.almenix.tv;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    public final ApplicationComponentImpl app;
    public final Provider activityRetainedLifecycleProvider;
    public final ActivityRetainedComponentImpl self = this;

    public ActivityRetainedComponentImpl(ApplicationComponentImpl app) {
        this.app = app;
        // DoubleCheck caches the first value it gets, so every call to
        // getActivityRetainedLifecycle returns the same lifecycle object.
        this.activityRetainedLifecycleProvider = DoubleCheck.provider(new ActivityRetainedLifecycleProvider());
    }

    @Override
    public final ActivityComponentBuilder activityComponentBuilder() {
        // Passes itself as the parent, so the activity components built from this builder share
        // this retained scope.
        return new ActivityComponentBuilderImpl(this.app, this.self);
    }

    @Override
    public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return (ActivityRetainedLifecycle) this.activityRetainedLifecycleProvider.get();
    }
}
