package com.almenix.tv.ui.auth;

import dagger.Module;
import dagger.Provides;

import n4.d_2;
import n4.f_2;

@Module
public final class LoginViewModel_HiltModules$KeyModule {
  private LoginViewModel_HiltModules$KeyModule() {}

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
