/*
 * Activity-level Hilt component that hands out fragment, view and view-model component builders,
 * along with the map of view-model keys that Hilt's default view-model factories consult. Each
 * builder it returns carries the application component and activity-retained parent this component
 * was made with. The fragment builder also carries this component, so the fragment components it
 * builds can reach this component's factory. Injecting the main activity does nothing, because no
 * members are injected.
 */
package com.almenix.tv;

import com.google.common.collect.ImmutableMap;
import com.almenix.tv.ui.auth.LoginViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.detail.DetailViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.home.HomeViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.lists.UserListsViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.livetv.TvGuideViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.movies.MoviesViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.player.PlayerViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.profile.ProfileViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.search.SearchViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.series.SeriesViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.settings.SettingsViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.shell.ShellViewModel_HiltModules$KeyModule;
import com.almenix.tv.ui.sports.SportsViewModel_HiltModules$KeyModule;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import java.util.Map;

public final class ActivityComponentImpl extends MainActivityComponent {
    public final ApplicationComponentImpl app;
    /**
     * Alias for this, passed wherever a builder needs the activity component itself, as in
     * fragmentComponentBuilder.
     */
    public final ActivityComponentImpl self = this;
    public final ActivityRetainedComponentImpl parent;

    public ActivityComponentImpl(ApplicationComponentImpl app, ActivityRetainedComponentImpl parent) {
        this.app = app;
        this.parent = parent;
    }

    @Override
    public final FragmentComponentBuilder fragmentComponentBuilder() {
        // The three-argument constructor stores this component as the outer builder's context.
        // FragmentBuilder.build later casts that context back to ActivityComponentImpl, so the
        // outer instance must be made with this constructor and not the two-argument one.
        return new ActivityComponentBuilderImpl(this.app, this.parent, this.self).new FragmentBuilder();
    }

    @Override
    public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Each call creates a fresh key map and a fresh view-model builder; that builder shares
        // this component's application component and retained parent.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(this.app, this.parent));
    }

    @Override
    public final ViewModelComponentBuilder getViewModelComponentBuilder() {
        return new ViewModelComponentBuilderImpl(this.app, this.parent);
    }

    // Keys of all Hilt view models, by class name
    @Override
    public final Map getViewModelKeys() {
                // The expected size of 13 matches the thirteen put calls below; it only presizes
                // the builder.
                ImmutableMap.Builder<String, Object> builder = ImmutableMap.builderWithExpectedSize(13);
        builder.put("com.almenix.tv.ui.detail.DetailViewModel", DetailViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.home.HomeViewModel", HomeViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.auth.LoginViewModel", LoginViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.movies.MoviesViewModel", MoviesViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.player.PlayerViewModel", PlayerViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.profile.ProfileViewModel", ProfileViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.search.SearchViewModel", SearchViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.series.SeriesViewModel", SeriesViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.settings.SettingsViewModel", SettingsViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.shell.ShellViewModel", ShellViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.sports.SportsViewModel", SportsViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.livetv.TvGuideViewModel", TvGuideViewModel_HiltModules$KeyModule.provide());
        builder.put("com.almenix.tv.ui.lists.UserListsViewModel", UserListsViewModel_HiltModules$KeyModule.provide());
        // buildOrThrow throws IllegalArgumentException if any class name was put twice, so each
        // view model must appear once.
        ImmutableMap<String, Object> keys = builder.buildOrThrow();
        // The map stays keyed by class-name strings; the LazyClassKeyMap wrapper lets callers look
        // entries up by view-model class.
        return dagger.internal.LazyClassKeyMap.of(keys);
    }

    /**
     * Left empty on purpose by the code's shape: MainActivity receives no injected members from
     * this component.
     */
    @Override
    public final void injectMainActivity(MainActivity mainActivity) {}

    @Override
    public final ViewComponentBuilder viewComponentBuilder() {
        // Returns a new builder on each call, made with no arguments, so it receives neither this
        // component nor its parents.
        return new ViewComponentBuilderImpl();
    }
}
