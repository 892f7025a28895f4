package com.almenix.tv;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import dagger.internal.Preconditions;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

/**
 * The activity component builder; its inner FragmentBuilder is the fragment component builder
 * (the two builders' build() methods differ only in return type, so one class cannot be both).
 * The constructor used decides which role applies.
 */
public final class ActivityComponentBuilderImpl implements ActivityBuilder {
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
    public ActivityComponent build() {
        // Throws unless activity was called first, because the component needs an Activity.
        Preconditions.checkBuilderRequirement((Activity) this.context, Activity.class);
        return new ActivityComponentImpl(this.app, this.parent);
    }

    public final class FragmentBuilder implements FragmentComponentBuilderBinding {
        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            throw null;
        }

        @Override
        public FragmentComponent build() {
            Preconditions.checkBuilderRequirement(null, Fragment.class);
            // context must hold the ActivityComponentImpl given to the three-argument constructor.
            return new ViewWithFragmentComponentImpl(app, parent, (ActivityComponentImpl) context);
        }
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
