package com.almenix.tv;

import android.view.View;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

import dagger.internal.Preconditions;

import java.util.Objects;

/**
 * The view component builder; its inner WithFragment is the view-with-fragment builder (the two
 * interfaces' view/build methods differ only in return type). Only the View is required.
 */
public final class ViewComponentBuilderImpl implements ViewComponentBuilderBinding {

    @Override
    public ViewComponent build() {
        // Fails if view() was not called. The View is only checked; it is not
        // passed to the component.
        Preconditions.checkBuilderRequirement(view, View.class);
        return new ServiceViewComponentImpl();
    }

    @Override
    public ViewComponentBuilder view(View view) {
        this.view = Objects.requireNonNull(view);
        return this;
    }

    public View view;

    public final class WithFragment implements ViewWithFragmentModule {
        @Override
        public ViewWithFragmentComponentBuilder view(View v) {
            view = Objects.requireNonNull(v);
            return this;
        }

        @Override
        public ViewWithFragmentComponent build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ServiceViewComponentImpl();
        }
    }
}
