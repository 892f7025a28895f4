/*
 * Coroutine body that runs one of several settings view-model jobs chosen by label. Label 0 totals
 * the list sizes in a map and records them in the state flow, label 1 records a non-null string,
 * and the remaining labels vacuum the database. create copies the label and stores its argument in
 * result, invoke builds that copy and runs it at once, and invokeSuspend reads result to do the
 * work.
 */
package app.ui.settings;

import com.almenix.tv.ui.settings.SettingsViewModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class SettingsMaintenanceTask extends SuspendLambda implements Function2 {
    /**
     * Input captured by create: a Map for label 0 and a String for label 1. The other labels never
     * read it.
     */
    public Object result;
    // Selects which of the merged blocks this instance runs.
    public final int label;

    /**
     * Supplies both the database that labels 2 and up vacuum and the _state flow that labels 0 and
     * 1 write.
     */
    public final SettingsViewModel viewModel;

    public SettingsMaintenanceTask(final SettingsViewModel settingsViewModel, final Continuation continuation, final int n) {
        super(2, continuation);
        this.label = n;
        this.viewModel = settingsViewModel;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Each copy keeps this instance's view model and label. Labels 0 to 3 are copied as they
        // are, and any other value, including a negative one, becomes 4, which invokeSuspend
        // handles like 2 and 3.
        switch (this.label) {
            case 0: {
                SettingsMaintenanceTask settingsMaintenanceTask = new SettingsMaintenanceTask(this.viewModel, continuation, 0);
                settingsMaintenanceTask.result = o;
                return settingsMaintenanceTask;
            }
            case 1: {
                SettingsMaintenanceTask settingsMaintenanceTask = new SettingsMaintenanceTask(this.viewModel, continuation, 1);
                settingsMaintenanceTask.result = o;
                return settingsMaintenanceTask;
            }
            case 2: {
                SettingsMaintenanceTask settingsMaintenanceTask = new SettingsMaintenanceTask(this.viewModel, continuation, 2);
                settingsMaintenanceTask.result = o;
                return settingsMaintenanceTask;
            }
            case 3: {
                SettingsMaintenanceTask settingsMaintenanceTask = new SettingsMaintenanceTask(this.viewModel, continuation, 3);
                settingsMaintenanceTask.result = o;
                return settingsMaintenanceTask;
            }
            default: {
                SettingsMaintenanceTask settingsMaintenanceTask = new SettingsMaintenanceTask(this.viewModel, continuation, 4);
                settingsMaintenanceTask.result = o;
                return settingsMaintenanceTask;
            }
        }
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The first argument is cast to the type its label expects: a Map for 0, a String for 1
        // and a CoroutineScope otherwise. A value of another type throws ClassCastException here.
        // The new copy then runs invokeSuspend synchronously, and Unit is returned whatever that
        // call yields.
        switch (this.label) {
            case 0: {
                final SettingsMaintenanceTask settingsMaintenanceTask = (SettingsMaintenanceTask)this.create((Map)o, (Continuation)o2);
                final Unit value = Unit.INSTANCE;
                settingsMaintenanceTask.invokeSuspend(value);
                return value;
            }
            case 1: {
                final SettingsMaintenanceTask settingsMaintenanceTask2 = (SettingsMaintenanceTask)this.create((String)o, (Continuation)o2);
                final Unit value2 = Unit.INSTANCE;
                settingsMaintenanceTask2.invokeSuspend(value2);
                return value2;
            }
            case 2: {
                final SettingsMaintenanceTask settingsMaintenanceTask3 = (SettingsMaintenanceTask)this.create((CoroutineScope)o, (Continuation)o2);
                final Unit value3 = Unit.INSTANCE;
                settingsMaintenanceTask3.invokeSuspend(value3);
                return value3;
            }
            case 3: {
                final SettingsMaintenanceTask settingsMaintenanceTask4 = (SettingsMaintenanceTask)this.create((CoroutineScope)o, (Continuation)o2);
                final Unit value4 = Unit.INSTANCE;
                settingsMaintenanceTask4.invokeSuspend(value4);
                return value4;
            }
            default: {
                final SettingsMaintenanceTask settingsMaintenanceTask5 = (SettingsMaintenanceTask)this.create((CoroutineScope)o, (Continuation)o2);
                final Unit value5 = Unit.INSTANCE;
                settingsMaintenanceTask5.invokeSuspend(value5);
                return value5;
            }
        }
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final int label = this.label;
        final Unit instance = Unit.INSTANCE;
        final SettingsViewModel viewModel = this.viewModel;
        switch (label) {
            default: {
                // throwOnFailure rethrows if the resumed value is a failed Result, before any work
                // starts.
                ResultKt.throwOnFailure(o);
                // Any Throwable from vacuum is caught and wrapped, and the wrapped value is not
                // kept, so the block still returns Unit and the error never reaches the caller.
                try {
                    viewModel.db.vacuum();
                }
                catch (Throwable t) {
                    ResultKt.createFailure(t);
                }
                return instance;
            }
            // Labels 2, 3 and 4 share the vacuum path of the default branch. Since create only
            // produces 0 to 4, the default branch runs only for an instance built directly with
            // another label.
            case 2:
            case 3:
            case 4: {
                ResultKt.throwOnFailure(o);
                try {
                    viewModel.db.vacuum();
                }
                catch (Throwable t2) {
                    ResultKt.createFailure(t2);
                }
                return instance;
            }
            case 1: {
                ResultKt.throwOnFailure(o);
                final String s = (String)this.result;
                // A null string leaves the state untouched.
                if (s != null) {
                    final MutableStateFlow stateFlow = viewModel._state;
                    // compareAndSet succeeds only if no other writer has replaced the state since
                    // getValue. On failure the loop rereads the state and rebuilds the copy, so a
                    // concurrent update is not overwritten.
                    while (true) {
                        final Object value = stateFlow.getValue();
                        if (stateFlow.compareAndSet(value, SettingsState.copy((SettingsState)value, null, null, null, false, null, false, null, null, null, null, 0, false, false, null, null, false, false, null, null, null, null, false, false, false, 0, s, 0, 0L, 0, null, null, null, null, null, null, null, null, false, null, false, null, null, false, 0, null, null, null, 0, false, false, 0, false, false, false, 0, null, false, false, 0, 0, null, null, 0L, null, false, null, null, false, null, 0, 0, 0, false, null, null, -33554433, -1, 8191))) {
                            break;
                        }
                    }
                }
                return instance;
            }
            case 0: {
                ResultKt.throwOnFailure(o);
                final Map map = (Map)this.result;
                // n is the sum of the sizes of all lists in the map's values. For example, two
                // keys holding lists of sizes 2 and 1 give n = 3 and map.size() = 2.
                int n = 0;
                final Iterator<List> iterator = ((Collection<List>)map.values()).iterator();
                while (iterator.hasNext()) {
                    n += iterator.next().size();
                }
                // An empty map, or one whose lists are all empty, gives n = 0 and skips the
                // update.
                if (n > 0) {
                    final MutableStateFlow stateFlow2 = viewModel._state;
                    while (true) {
                        final Object value2 = stateFlow2.getValue();
                        // The copy receives both the item total n and the key count map.size(), in
                        // separate positions, and is retried like the label 1 loop until
                        // compareAndSet succeeds.
                        if (stateFlow2.compareAndSet(value2, SettingsState.copy((SettingsState)value2, null, null, null, false, null, false, null, null, null, null, 0, false, false, null, null, false, false, null, null, null, null, false, false, false, n, null, 0, 0L, map.size(), null, null, null, null, null, null, null, null, false, null, false, null, null, false, 0, null, null, null, 0, false, false, 0, false, false, false, 0, null, false, false, 0, 0, null, null, 0L, null, false, null, null, false, null, 0, 0, 0, false, null, null, -318767105, -1, 8191))) {
                            break;
                        }
                    }
                }
                return instance;
            }
        }
    }
}
