/*
 * Dagger module that binds DetailViewModel into the ViewModel map Hilt reads; its private
 * constructor blocks creating instances.
 */
package com.almenix.tv.ui.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;


@Module
public abstract class DetailViewModel_HiltModules$BindsModule {
  private DetailViewModel_HiltModules$BindsModule() {}

  @Binds
  @IntoMap
  @HiltViewModelMap
  public abstract ViewModel binds(DetailViewModel viewModel);
}
