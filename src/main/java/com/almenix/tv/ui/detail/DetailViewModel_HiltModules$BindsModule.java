package com.almenix.tv.ui.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

import n4.d_2;
import n4.f_2;

@Module
public abstract class DetailViewModel_HiltModules$BindsModule {
  private DetailViewModel_HiltModules$BindsModule() {}

  /**
   * Binds DetailViewModel as a ViewModel under both qualifiers.
   */
  @Binds
  @d_2
  @f_2
  public abstract ViewModel binds(DetailViewModel viewModel);
}
