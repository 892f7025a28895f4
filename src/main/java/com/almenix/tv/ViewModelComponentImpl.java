/*
 * Serves the ViewModel factories for one ViewModel scope. The constructor creates 13 providers
 * with ids 0 to 12. getHiltViewModelMap keys each provider by the fully qualified class name of
 * its ViewModel. These providers are not wrapped in DoubleCheck, so each get() builds a new
 * ViewModel. The dependencies those ViewModels receive still come from the shared application
 * component. The activity-retained component passed to the constructor is not stored.
 */
package com.almenix.tv;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/** ViewModel component; each of the 13 ViewModel bindings is served by a {@link ViewModelSingletonProvider}. */
public final class ViewModelComponentImpl extends ViewModelComponentBase {

    /**
     * Passed to each provider both directly and through this object, so both routes reach the same
     * application bindings.
     */
    public final ApplicationComponentImpl component;

    public final ViewModelSingletonProvider detailViewModel;

    public final ViewModelSingletonProvider homeViewModel;

    public final ViewModelSingletonProvider loginViewModel;

    public final ViewModelSingletonProvider moviesViewModel;

    public final ViewModelSingletonProvider playerViewModel;

    public final ViewModelSingletonProvider profileViewModel;

    public final ViewModelSingletonProvider searchViewModel;

    public final ViewModelSingletonProvider seriesViewModel;

    public final ViewModelSingletonProvider settingsViewModel;

    public final ViewModelSingletonProvider shellViewModel;

    public final ViewModelSingletonProvider sportsViewModel;

    public final ViewModelSingletonProvider tvGuideViewModel;

    public final ViewModelSingletonProvider userListsViewModel;

        public ViewModelComponentImpl(ApplicationComponentImpl component,
            ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.component = component;
      // Each id must match a case in ViewModelSingletonProvider.get; for example, id 9 builds a
      // ShellViewModel and id 12 builds a UserListsViewModel.
      this.detailViewModel = new ViewModelSingletonProvider(component, this, 0);
      this.homeViewModel = new ViewModelSingletonProvider(component, this, 1);
      this.loginViewModel = new ViewModelSingletonProvider(component, this, 2);
      this.moviesViewModel = new ViewModelSingletonProvider(component, this, 3);
      this.playerViewModel = new ViewModelSingletonProvider(component, this, 4);
      this.profileViewModel = new ViewModelSingletonProvider(component, this, 5);
      this.searchViewModel = new ViewModelSingletonProvider(component, this, 6);
      this.seriesViewModel = new ViewModelSingletonProvider(component, this, 7);
      this.settingsViewModel = new ViewModelSingletonProvider(component, this, 8);
      this.shellViewModel = new ViewModelSingletonProvider(component, this, 9);
      this.sportsViewModel = new ViewModelSingletonProvider(component, this, 10);
      this.tvGuideViewModel = new ViewModelSingletonProvider(component, this, 11);
      this.userListsViewModel = new ViewModelSingletonProvider(component, this, 12);
    }

    @Override
    public Map getHiltViewModelAssistedMap() {
      return ImmutableMap.of();
    }

    @Override
    public Map getHiltViewModelMap() {
            // The expected size of 13 matches the number of puts below.
            ImmutableMap.Builder<String, Object> builder = ImmutableMap.builderWithExpectedSize(13);
      // Keys are class-name strings and must match the ViewModel classes exactly, or the lookup
      // finds no provider.
      builder.put("com.almenix.tv.ui.detail.DetailViewModel", detailViewModel);
      builder.put("com.almenix.tv.ui.home.HomeViewModel", homeViewModel);
      builder.put("com.almenix.tv.ui.auth.LoginViewModel", loginViewModel);
      builder.put("com.almenix.tv.ui.movies.MoviesViewModel", moviesViewModel);
      builder.put("com.almenix.tv.ui.player.PlayerViewModel", playerViewModel);
      builder.put("com.almenix.tv.ui.profile.ProfileViewModel", profileViewModel);
      builder.put("com.almenix.tv.ui.search.SearchViewModel", searchViewModel);
      builder.put("com.almenix.tv.ui.series.SeriesViewModel", seriesViewModel);
      builder.put("com.almenix.tv.ui.settings.SettingsViewModel", settingsViewModel);
      builder.put("com.almenix.tv.ui.shell.ShellViewModel", shellViewModel);
      builder.put("com.almenix.tv.ui.sports.SportsViewModel", sportsViewModel);
      builder.put("com.almenix.tv.ui.livetv.TvGuideViewModel", tvGuideViewModel);
      builder.put("com.almenix.tv.ui.lists.UserListsViewModel", userListsViewModel);
      // buildOrThrow throws IllegalArgumentException if two entries share a key.
      ImmutableMap<String, Object> map = builder.buildOrThrow();
      // The string-keyed map is wrapped in Dagger's LazyClassKeyMap before it is returned.
      return dagger.internal.LazyClassKeyMap.of(map);
    }
}
