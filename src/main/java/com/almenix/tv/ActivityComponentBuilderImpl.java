package com.almenix.tv;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import checks.Preconditions;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

/**
 * Serves as both the activity and the fragment component builder; the constructor used decides
 * which role applies.
 */
public final class ActivityComponentBuilderImpl implements ActivityBuilder, FragmentComponentBuilderBinding {
    public final ApplicationComponentImpl app;
    // The activity when building an activity component, the activity component when building a fragment component
    public Object context;
    public final ActivityRetainedComponentImpl parent;

    public ActivityComponentBuilderImpl(ApplicationComponentImpl app, ActivityRetainedComponentImpl parent) {
        this.app = app;
        this.parent = parent;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
        // Rejects a null activity before storing it.
        activity.getClass();
        this.context = activity;
        return this;
    }

    @Override
    public ActivityComponent buildActivityComponent() {
        // Throws unless activity was called first, because the component needs an Activity.
        Preconditions.checkBuilderRequirement(Activity.class, (Activity) this.context);
        return new ActivityComponentImpl(this.app, this.parent);
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
        throw null;
    }

    @Override
    public FragmentComponent build() {
        Preconditions.checkBuilderRequirement(Fragment.class, null);
        // context must hold the ActivityComponentImpl given to the three-argument constructor.
        return new ViewWithFragmentComponentImpl(this.app, this.parent, (ActivityComponentImpl) this.context);
    }

    /**
     * Fragment-builder form, created by ActivityComponentImpl.fragmentComponentBuilder with this
     * activity component.
     */
    public ActivityComponentBuilderImpl(ApplicationComponentImpl app, ActivityRetainedComponentImpl parent, ActivityComponentImpl activityComponent) {
        this.app = app;
        this.parent = parent;
        this.context = activityComponent;
    }
}
