package com.almenix.tv;

import android.view.View;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

import checks.Preconditions;

import java.util.Objects;

/** One builder serving both the view and the view-with-fragment component bindings; only the View is required. */
public final class ViewComponentBuilderImpl implements ViewComponentBuilderBinding, ViewWithFragmentModule {

    @Override
    public ViewComponent build() {
        // Fails if neither view() nor view_2() was called. The View is only checked; it is not
        // passed to the component.
        Preconditions.checkBuilderRequirement(View.class, view);
        return new ServiceViewComponentImpl();
    }

    @Override
    public ViewComponentBuilder view_2(View view) {
        // Both setters write the same field, so the last call wins whichever interface made it.
        this.view = Objects.requireNonNull(view);
        return this;
    }

    @Override
    public ViewWithFragmentComponentBuilder view(View view) {
        this.view = Objects.requireNonNull(view);
        return this;
    }

    public View view;

    @Override
    public ViewWithFragmentComponent build_2() {
        Preconditions.checkBuilderRequirement(View.class, view);
        return new ServiceViewComponentImpl();
    }
}
