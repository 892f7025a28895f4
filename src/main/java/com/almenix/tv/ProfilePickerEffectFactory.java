/*
 * Coroutine body that makes one ProfileViewModel call per run: variant 0 calls skipPinAndSelect,
 * and any other variant calls loadAllGroupsForEditor. invoke builds a fresh instance through
 * create and runs invokeSuspend with Unit, which returns Unit without suspending.
 */
package com.almenix.tv;

import com.almenix.tv.ui.profile.ProfileViewModel;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

/** Runs a {@link ProfileViewModel} action from a coroutine, selected by {@code variant}. */
public final class ProfilePickerEffectFactory extends SuspendLambda implements Function2 {
  public final int variant;
  public final ProfileViewModel viewModel;

  public ProfilePickerEffectFactory(ProfileViewModel profileViewModel, Continuation continuation, int i) {
      super(2, continuation);
      this.variant = i;
      this.viewModel = profileViewModel;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
      // Any nonzero variant is normalized to 1; since invokeSuspend treats every nonzero value
      // alike, 5 and 1, for example, behave the same.
      if (this.variant != 0) {
          return new ProfilePickerEffectFactory(this.viewModel, continuation, 1);
      }
      return new ProfilePickerEffectFactory(this.viewModel, continuation, 0);
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object obj, Object obj2) {
      int i = this.variant;
      // The scope is cast but not used; the new instance carries only the view model and the
      // variant.
      return ((ProfilePickerEffectFactory) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
      int i = this.variant;
      Unit unit = Unit.INSTANCE;
      ProfileViewModel profileViewModel = this.viewModel;
      switch (i) {
          case 0:
              CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
              // Rethrows a failed resume result before the view model is touched.
              ResultKt.throwOnFailure(obj);
              profileViewModel.skipPinAndSelect();
              return unit;
          default:
              CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
              ResultKt.throwOnFailure(obj);
              profileViewModel.loadAllGroupsForEditor();
              return unit;
      }
  }
}
