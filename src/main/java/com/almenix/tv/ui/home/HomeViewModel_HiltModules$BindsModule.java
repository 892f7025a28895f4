/*
 * Dagger module binding HomeViewModel into Hilt's ViewModel multibinding map; the private
 * constructor prevents anyone instantiating the module.
 */
package com.almenix.tv.ui.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;


@Module
public abstract class HomeViewModel_HiltModules$BindsModule {
  private HomeViewModel_HiltModules$BindsModule() {}

  @Binds
  @IntoMap
  @HiltViewModelMap
  public abstract ViewModel binds(HomeViewModel viewModel);
}
