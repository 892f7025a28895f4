/*
 * Zero-argument callback bound to one profile and one view model; invoke reads the profile's id at
 * call time, not at construction, and hands it to the view model's clearPin.
 */
package com.almenix.tv;

import com.almenix.tv.data.db.ProfileEntity;
import com.almenix.tv.ui.profile.ProfileViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/** Clears the PIN of the given profile. */
public final class DeleteProfileActionFactory implements Function0 {
  public final ProfileEntity profile;
  /**
   * Both branches of invoke make the same call, so the value stored here does not change what
   * happens.
   */
  public final int actionId;
  public final ProfileViewModel viewModel;

  public DeleteProfileActionFactory(ProfileViewModel profileViewModel, ProfileEntity profileEntity, int i) {
      this.actionId = i;
      this.viewModel = profileViewModel;
      this.profile = profileEntity;
  }

  /**
   * Returns Unit.INSTANCE so Kotlin callers can use it as a () -> Unit.
   */
  @Override // kotlin.jvm.functions.Function0
  public final Object invoke() {
      switch (this.actionId) {
          case 0:
              String profileId = this.profile.getProfileId();
              this.viewModel.clearPin(profileId);
              return Unit.INSTANCE;
          default:
              String profileId2 = this.profile.getProfileId();
              this.viewModel.clearPin(profileId2);
              return Unit.INSTANCE;
      }
  }
}
