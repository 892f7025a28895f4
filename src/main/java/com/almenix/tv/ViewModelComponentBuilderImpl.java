/*
 * Collects a SavedStateHandle and a ViewModelLifecycle, and requires both before build. build then
 * creates a ViewModelComponentImpl that shares the application component; neither collected value
 * is passed into it.
 */
package com.almenix.tv;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import dagger.internal.Preconditions;

import java.util.Objects;

public final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilderBinding {

    /**
     * The application component, passed on so ViewModels can use its shared bindings.
     */
    public final ApplicationComponentImpl component;

    /**
     * The activity-retained parent, forwarded to the new component.
     */
    public final ActivityRetainedComponentImpl parentComponent;

    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    public ViewModelComponentBuilderImpl(ApplicationComponentImpl component,
        ActivityRetainedComponentImpl parentComponentImpl) {
      this.component = component;
      this.parentComponent = parentComponentImpl;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle is rejected at once with NullPointerException rather than at build time.
      this.savedStateHandle = Objects.requireNonNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      // build fails if either setter was never called, even though the values are not used
      // afterwards.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(component, parentComponent);
    }

}
