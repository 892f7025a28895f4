/*
 * Dagger module that binds LoginViewModel into Hilt's ViewModel multibinding map; the private
 * constructor keeps it from being instantiated.
 */
package com.almenix.tv.ui.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;


@Module
public abstract class LoginViewModel_HiltModules$BindsModule {
  private LoginViewModel_HiltModules$BindsModule() {}

  @Binds
  @IntoMap
  @HiltViewModelMap
  public abstract ViewModel binds(LoginViewModel viewModel);
}
