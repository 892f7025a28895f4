package com.almenix.tv.ui.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

import n4.d_2;
import n4.f_2;

@Module
public abstract class LoginViewModel_HiltModules$BindsModule {
  private LoginViewModel_HiltModules$BindsModule() {}

  /**
   * Binds LoginViewModel as a ViewModel under both qualifiers.
   */
  @Binds
  @d_2
  @f_2
  public abstract ViewModel binds(LoginViewModel viewModel);
}
