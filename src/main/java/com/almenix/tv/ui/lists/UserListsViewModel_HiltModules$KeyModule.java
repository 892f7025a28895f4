/*
 * Dagger module contributing one entry to Hilt's view model key set; provide is static, so Dagger
 * needs no module instance.
 */
package com.almenix.tv.ui.lists;

import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.Provides;


@Module
public final class UserListsViewModel_HiltModules$KeyModule {
  private UserListsViewModel_HiltModules$KeyModule() {}

  @Provides
  @IntoMap
  @HiltViewModelMap.KeySet
  public static boolean provide() {
    return true;
  }
}
