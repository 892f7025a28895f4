/*
 * Zero-argument callback that maps an integer id to one ProfileViewModel call and always returns
 * Unit. Several ids share a target: showPicker for 0, 5, 7, 8, 9, 11 and 17; showCreateProfile for
 * 1, 3, 10 and 14; showManageProfiles for 2 and 13; onPinBack for 4, 15 and 16; deleteProfile for
 * 6; dismissPremiumGate for 12.
 */
package com.almenix.tv;

import com.almenix.tv.ui.profile.ProfileViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/** Runs one of the {@link ProfileViewModel} actions, selected by {@code actionId}. */
public final class ProfileActionFactory implements Function0 {
  public final ProfileViewModel viewModel;
  /**
   * Fixed at construction; values outside 0 to 17, such as 18 or -1, fall to the default branch
   * and call deleteProfile, the same as 6.
   */
  public final int actionId;

  public ProfileActionFactory(ProfileViewModel profileViewModel, int i) {
      this.actionId = i;
      this.viewModel = profileViewModel;
  }

  @Override // kotlin.jvm.functions.Function0
  public final Object invoke() {
      // Every branch returns this same Unit.INSTANCE, so Kotlin callers see a () -> Unit.
      Unit unit = Unit.INSTANCE;
      switch (this.actionId) {
          case 0:
              this.viewModel.showPicker();
              return unit;
          case 1:
              this.viewModel.showCreateProfile();
              return unit;
          case 2:
              this.viewModel.showManageProfiles();
              return unit;
          case 3:
              this.viewModel.showCreateProfile();
              return unit;
          case 4:
              this.viewModel.onPinBack();
              return unit;
          case 5:
              this.viewModel.showPicker();
              return unit;
          case 6:
              this.viewModel.deleteProfile();
              return unit;
          case 7:
              this.viewModel.showPicker();
              return unit;
          case 8:
              this.viewModel.showPicker();
              return unit;
          case 9:
              this.viewModel.showPicker();
              return unit;
          case 10:
              this.viewModel.showCreateProfile();
              return unit;
          case 11:
              this.viewModel.showPicker();
              return unit;
          case 12:
              this.viewModel.dismissPremiumGate();
              return unit;
          case 13:
              this.viewModel.showManageProfiles();
              return unit;
          case 14:
              this.viewModel.showCreateProfile();
              return unit;
          case 15:
              this.viewModel.onPinBack();
              return unit;
          case 16:
              this.viewModel.onPinBack();
              return unit;
          case 17:
              this.viewModel.showPicker();
              return unit;
          default:
              this.viewModel.deleteProfile();
              return unit;
      }
  }
}
