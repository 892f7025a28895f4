package com.almenix.tv.ui.home;

import dagger.Module;
import dagger.Provides;

import n4.d_2;
import n4.f_2;

@Module
public final class HomeViewModel_HiltModules$KeyModule {
  private HomeViewModel_HiltModules$KeyModule() {}

  /**
   * Always returns true. The private constructor keeps this module static-only.
   */
  @Provides
  @d_2
  @f_2
  public static boolean provide() {
    return true;
  }
}
