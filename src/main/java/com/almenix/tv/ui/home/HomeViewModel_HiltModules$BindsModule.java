package com.almenix.tv.ui.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

import n4.d_2;
import n4.f_2;

@Module
public abstract class HomeViewModel_HiltModules$BindsModule {
  private HomeViewModel_HiltModules$BindsModule() {}

  /**
   * Binds HomeViewModel as a ViewModel under both qualifiers.
   */
  @Binds
  @d_2
  @f_2
  public abstract ViewModel binds(HomeViewModel viewModel);
}
