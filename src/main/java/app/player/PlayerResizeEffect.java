/*
 * Runs a one-step coroutine effect chosen by variant. Variant 0 copies the aspect resize mode from
 * the player UI state into the PlayerView held in target. Variant 1 writes a session-expired
 * message into target when the Boolean in source is true. Each constructor fixes its variant, and
 * create rebuilds an instance with the same variant. invoke runs the body once through that fresh
 * instance; neither body suspends.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.media3.ui.PlayerView;

import app.solvitix.SolviTixKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.Set;

/**
 * Effect body: variant 0 applies the resize mode to the player view,
 * variant 1 shows the session-expired message when the flag is set.
 */
public final class PlayerResizeEffect extends SuspendLambda implements Function2 {
    public final int variant;
    /**
     * In variant 0, target holds a nullable PlayerView and source holds a PlayerUiState. In
     * variant 1, source holds a Boolean flag and target receives the message text.
     */
    public final MutableState target;
    public final State source;

    public PlayerResizeEffect(MutableState target, State source, Continuation continuation) {
        super(2, continuation);
        variant = 0;
        this.target = target;
        this.source = source;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Builds a fresh copy with the same variant. The default branch swaps the argument order
        // so that overload resolution picks the (State, MutableState) constructor, which sets
        // variant 1.
        switch (variant) {
            case 0:
                return new PlayerResizeEffect(target, source, continuation);
            default:
                return new PlayerResizeEffect(source, target, continuation);
        }
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        int variant = this.variant;
        CoroutineScope scope = (CoroutineScope) scopeArg;
        Continuation continuation = (Continuation) continuationArg;
        switch (variant) {
            case 0:
                {
                    // Both branches do the same thing: a fresh instance runs invokeSuspend once,
                    // its return value is dropped, and Unit is returned.
                    PlayerResizeEffect effect = (PlayerResizeEffect) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    effect.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    PlayerResizeEffect effect = (PlayerResizeEffect) create(scope, continuation);
                    Unit unit = Unit.INSTANCE;
                    effect.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        MutableState target = this.target;
        State source = this.source;
        switch (variant) {
            case 0:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    PlayerView playerView = (PlayerView) target.getValue();
                    // With no PlayerView in target, the step does nothing instead of failing.
                    if (playerView != null) {
                        playerView.setResizeMode(((PlayerUiState) source.getValue()).aspectResizeMode);
                    }
                    return unit;
                }
            default:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    Set navMetadata = SolviTixKt.atvNavMetadataCommon;
                    // The cast unboxes the flag, so a null value would throw. A false value leaves
                    // target as it was rather than clearing an earlier message.
                    if ((Boolean) source.getValue()) {
                        target.setValue("Session expired — please sign in again to keep your devices in sync.");
                    }
                    return unit;
                }
        }
    }

    public PlayerResizeEffect(State source, MutableState target, Continuation continuation) {
        super(2, continuation);
        variant = 1;
        this.source = source;
        this.target = target;
    }
}
