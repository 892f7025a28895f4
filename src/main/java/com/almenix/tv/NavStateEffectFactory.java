/*
 * Coroutine body that reads a Compose State once and calls an action if the state shows
 * completion. Variants 0 and 1 expect a PickerNavState and fire on DONE; any other variant expects
 * a LoginState and fires when isLoggedIn is true. create copies the action and state into a fresh
 * instance bound to the given continuation, and invoke runs create and then invokeSuspend. The
 * body has no suspension point, so a state change after it returns is not seen until the block
 * runs again.
 */
package com.almenix.tv;

import androidx.compose.runtime.State;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import app.ui.profile.PickerNavState;

import app.login.screen.LoginState;

/** Invokes the action once the observed state reports completion. */
public final class NavStateEffectFactory extends SuspendLambda implements Function2 {
  public final int variant;
  public final Function0 action;
  /**
   * Its value must match the variant's expected type, or the cast in invokeSuspend throws
   * ClassCastException.
   */
  public final State state;

  public NavStateEffectFactory(Function0 nodeFactory, State state, Continuation continuation, int i) {
      super(2, continuation);
      this.variant = i;
      this.action = nodeFactory;
      this.state = state;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
      // Variants 0 and 1 are kept as they are; any other value, negatives included, becomes 2,
      // which takes the same default branch.
      switch (this.variant) {
          case 0:
              return new NavStateEffectFactory(this.action, this.state, continuation, 0);
          case 1:
              return new NavStateEffectFactory(this.action, this.state, continuation, 1);
          default:
              return new NavStateEffectFactory(this.action, this.state, continuation, 2);
      }
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object obj, Object obj2) {
      switch (this.variant) {
          case 0:
              // The scope argument is cast but not otherwise used.
              return ((NavStateEffectFactory) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
          case 1:
              return ((NavStateEffectFactory) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
          default:
              return ((NavStateEffectFactory) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
      }
  }

  @Override
  public final Object invokeSuspend(Object obj) {
      int i = this.variant;
      Unit unit = Unit.INSTANCE;
      Function0 nodeFactory = this.action;
      State state = this.state;
      switch (i) {
          case 0:
              CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
              // Rethrows if the resumed value holds a failure, before any state is read.
              ResultKt.throwOnFailure(obj);
              if (((PickerNavState) state.getValue()) == PickerNavState.DONE) {
                  nodeFactory.invoke();
              }
              return unit;
          case 1:
              CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
              ResultKt.throwOnFailure(obj);
              if (((PickerNavState) state.getValue()) == PickerNavState.DONE) {
                  nodeFactory.invoke();
              }
              return unit;
          default:
              CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
              ResultKt.throwOnFailure(obj);
              if (((LoginState) state.getValue()).isLoggedIn) {
                  nodeFactory.invoke();
              }
              return unit;
      }
  }
}
