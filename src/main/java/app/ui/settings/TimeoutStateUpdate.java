/*
 * Coroutine body that takes a numeric timeout and, if it is positive, writes it into the settings
 * view model's state flow. create converts the input to a long and stores it on a new instance,
 * invoke makes that instance and runs it directly, and invokeSuspend does the update.
 */
package app.ui.settings;

import com.almenix.tv.ui.settings.SettingsViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class TimeoutStateUpdate extends SuspendLambda implements Function2 {
    /**
     * Set only by create. An instance used without create keeps 0, and invokeSuspend then changes
     * nothing.
     */
    public long timeout;
    public final SettingsViewModel viewModel;

    public TimeoutStateUpdate(final SettingsViewModel settingsViewModel, final Continuation continuation) {
        super(2, continuation);
        this.viewModel = settingsViewModel;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        final TimeoutStateUpdate timeoutStateUpdate = new TimeoutStateUpdate(this.viewModel, continuation);
        timeoutStateUpdate.timeout = ((Number)value).longValue();
        return timeoutStateUpdate;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The input is unboxed to long here and boxed again for create, so any Number subtype is
        // accepted and anything else throws ClassCastException. The Unit returned does not depend
        // on what invokeSuspend yields.
        final TimeoutStateUpdate timeoutStateUpdate = (TimeoutStateUpdate)this.create(((Number)o).longValue(), (Continuation)o2);
        final Unit instance = Unit.INSTANCE;
        timeoutStateUpdate.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        final long timeout = this.timeout;
        // A zero or negative timeout leaves the state as it is: for example, 30000 is written,
        // while 0 or -1 is ignored.
        if (timeout > 0L) {
            final MutableStateFlow<SettingsState> stateFlow = this.viewModel._state;
            // Retries until compareAndSet applies the copy to an unchanged state, rereading the
            // state each time so another writer's update is kept.
            while (true) {
                final SettingsState settingsState = stateFlow.getValue();
                if (stateFlow.compareAndSet(settingsState, SettingsState.copy(settingsState, null, null, null, false, null, false, null, null, null, null, 0, false, false, null, null, false, false, null, null, null, null, false, false, false, 0, null, 0, timeout, 0, null, null, null, null, null, null, null, null, false, null, false, null, null, false, 0, null, null, null, 0, false, false, 0, false, false, false, 0, null, false, false, 0, 0, null, null, 0L, null, false, null, null, false, null, 0, 0, 0, false, null, null, -134217729, -1, 8191))) {
                    break;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
