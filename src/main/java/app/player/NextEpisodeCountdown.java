/*
 * A coroutine body that checks once whether playback is near its end and, if so, asks the view
 * model to start the next-episode countdown. It neither loops nor suspends, so each launch
 * performs the check exactly once.
 */
package app.player;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
public final class NextEpisodeCountdown extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean active;
    public final Channel channel;
    public final long duration;
    public final long position;
    public final PlayerUiState uiState;
    public final PlayerViewModel viewModel;

    public NextEpisodeCountdown(boolean z, Channel channel, long j, long j2, PlayerUiState playerUiState, PlayerViewModel playerViewModel, Continuation continuation) {
        super(2, continuation);
        this.active = z;
        this.channel = channel;
        this.duration = j;
        this.position = j2;
        this.uiState = playerUiState;
        this.viewModel = playerViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh copy carrying the same captured values and the given
        // continuation.
        return new NextEpisodeCountdown(this.active, this.channel, this.duration, this.position, this.uiState, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        NextEpisodeCountdown nextEpisodeCountdown = (NextEpisodeCountdown) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is discarded and Unit is returned, which holds because the
        // body never suspends.
        nextEpisodeCountdown.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result, before any check runs.
        ResultKt.throwOnFailure(obj);
        // Start the countdown once less than 30 seconds remain and the bar is not shown yet.
        if (this.active && this.channel != null && this.duration > 0 && this.duration - this.position < 30000 && !this.uiState.getShowNextEpisodeBar()) {
            // Example: a duration of 2,700,000 and a position of 2,680,000 leave 20,000, which is
            // under 30,000. With active true, a channel present and the bar hidden, the countdown
            // starts. A duration of 0 or less never triggers it.
            this.viewModel.startNextEpisodeCountdown(this.channel);
        }
        return Unit.INSTANCE;
    }
}
