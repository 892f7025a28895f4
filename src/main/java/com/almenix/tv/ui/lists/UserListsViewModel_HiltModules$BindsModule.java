/*
 * Dagger module that binds UserListsViewModel into the ViewModel map Hilt uses; a private
 * constructor keeps the module from being instantiated.
 */
package com.almenix.tv.ui.lists;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;


@Module
public abstract class UserListsViewModel_HiltModules$BindsModule {
  private UserListsViewModel_HiltModules$BindsModule() {}

  @Binds
  @IntoMap
  @HiltViewModelMap
  public abstract ViewModel binds(UserListsViewModel viewModel);
}
