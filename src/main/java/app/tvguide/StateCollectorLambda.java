/*
 * Coroutine body that reads a Compose state's current value through a screen helper and hands it
 * to a callback, once per run. Variant 0 reads through the guide screen helper and any other
 * variant through the player screen helper; invoke creates a fresh instance and runs it
 * immediately with Unit, and there is no suspension point.
 */
package app.tvguide;

import androidx.compose.runtime.MutableState;

public final class StateCollectorLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2 {
    // Selects which screen helper reads the state value
    public final int variant;
    public final kotlin.jvm.functions.Function1 $callback;
    public final MutableState $valueState;

    public StateCollectorLambda(kotlin.jvm.functions.Function1 callback, MutableState valueState, kotlin.coroutines.Continuation completion, int variant) {
        super(2, completion);
        this.variant = variant;
        this.$callback = callback;
        this.$valueState = valueState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        // Copies keep the callback and state; variant 0 stays 0 and any other value becomes 1,
        // which takes the same player-screen path.
        switch (this.variant) {
            case 0:
                return new StateCollectorLambda(this.$callback, this.$valueState, completion, 0);
            default:
                return new StateCollectorLambda(this.$callback, this.$valueState, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        switch (this.variant) {
            case 0:
                {
                    StateCollectorLambda lambda = (StateCollectorLambda) create(coroutineScope, (kotlin.coroutines.Continuation) continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    // Runs to completion inside invoke, so the callback has fired by the time Unit
                    // is returned.
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    StateCollectorLambda lambda = (StateCollectorLambda) create(coroutineScope, (kotlin.coroutines.Continuation) continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                // A failed result is rethrown before the callback sees any value.
                kotlin.ResultKt.throwOnFailure(result);
                this.$callback.invoke(TvGuideScreenKt.currentValue(this.$valueState));
                return unit;
            default:
                kotlin.ResultKt.throwOnFailure(result);
                this.$callback.invoke(TvPlayerScreenKt.currentValue(this.$valueState));
                return unit;
        }
    }
}
