package com.almenix.tv.ui.lists;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

import n4.d_2;
import n4.f_2;

@Module
public abstract class UserListsViewModel_HiltModules$BindsModule {
  private UserListsViewModel_HiltModules$BindsModule() {}

  /**
   * Binds UserListsViewModel as a ViewModel under both qualifiers.
   */
  @Binds
  @d_2
  @f_2
  public abstract ViewModel binds(UserListsViewModel viewModel);
}
