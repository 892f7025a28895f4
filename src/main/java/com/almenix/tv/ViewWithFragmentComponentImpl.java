/*
 * Fragment component that forwards view-model factory requests to its activity component and hands
 * out view-with-fragment builders.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public final class ViewWithFragmentComponentImpl extends FragmentComponentBase {
    public final ActivityComponentImpl activityComponent;

    public ViewWithFragmentComponentImpl(ApplicationComponentImpl app, ActivityRetainedComponentImpl parent, ActivityComponentImpl activityComponent) {
        // Only the activity component is kept; the application component and parent are accepted
        // here but never stored.
        this.activityComponent = activityComponent;
    }

    @Override
    public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Delegates to the activity component, so fragments use the same view-model keys and
        // builder source as their activity.
        return this.activityComponent.getHiltInternalFactoryFactory();
    }

    @Override
    public final ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
        // Returns a new view-with-fragment builder on each call, taken from a fresh outer view
        // builder.
        return new ViewComponentBuilderImpl().new WithFragment();
    }
}
