/*
 * Builds the activity-retained component for one application component. Hilt must call
 * savedStateHandleHolder before build; build only checks that a holder was supplied and then
 * creates the component from the application component alone.
 */
package com.almenix.tv;

import dagger.internal.Preconditions;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilderBinding {
    public final ApplicationComponentImpl app;
    public SavedStateHandleHolder savedStateHandleHolder;

    public ActivityRetainedComponentBuilderImpl(ApplicationComponentImpl app) {
        this.app = app;
    }

    @Override
    public final ActivityRetainedComponent build() {
        // Throws IllegalStateException if savedStateHandleHolder was never called, even though the
        // holder is not passed into the component.
        Preconditions.checkBuilderRequirement(this.savedStateHandleHolder, SavedStateHandleHolder.class);
        return new ActivityRetainedComponentImpl(this.app);
    }

    @Override
    public final ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
        // getClass() throws NullPointerException on null, so a null holder is rejected before it
        // is stored.
        savedStateHandleHolder.getClass();
        this.savedStateHandleHolder = savedStateHandleHolder;
        return this;
    }
}
