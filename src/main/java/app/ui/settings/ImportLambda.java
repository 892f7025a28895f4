/*
 * Turns import progress and total updates into one-argument callbacks on the settings view model,
 * with kind choosing how each is handled. Kind 0 forwards an int to updateImportProgress and
 * returns its result. Every other kind writes the received total into the view model's state flow
 * by replacing the whole state object with a modified copy.
 */
package app.ui.settings;

import com.almenix.tv.ui.settings.SettingsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ImportLambda implements Function1 {
    public final int kind;
    public final SettingsViewModel viewModel;

    public ImportLambda(SettingsViewModel settingsViewModel, int $type) {
        this.kind = $type;
        this.viewModel = settingsViewModel;
    }

    /**
     * For kind 0, obj is cast and unboxed, so a null argument throws NullPointerException there.
     * The other branches keep the Integer boxed, so they can store null.
     */
    @Override public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                int it = ((Integer) obj).intValue();
                return SettingsViewModel.updateImportProgress(this.viewModel, it);
            }
            case 1: {
                Integer total = (Integer) obj;
                SettingsViewModel model = this.viewModel;
                MutableStateFlow stateFlow = model._state;
                Object value;
                SettingsState settingsState;
                // Retry until the state update is applied atomically.
                do {
                    value = stateFlow.getValue();
                    settingsState = (SettingsState) value;
                } while (!stateFlow.compareAndSet(value, SettingsState.copy(settingsState, null, null, null, false, null, false, null, null, total, null, 0, false, false, null, null, false, false, null, null, null, null, false, false, false, 0, null, 0, 0L, 0, null, null, null, null, null, null, null, null, false, null, false, null, null, false, 0, null, null, null, 0, false, false, 0, false, false, false, 0, null, false, false, 0, 0, null, null, 0L, null, false, null, null, false, null, 0, 0, 0, false, null, null, -257, -1, 8191)));
                return Unit.INSTANCE;
            }
            default: {
                Integer total = (Integer) obj;
                SettingsViewModel model = this.viewModel;
                MutableStateFlow stateFlow = model._state;
                Object value;
                SettingsState settingsState;
                // Same update as case 1, so every kind other than 0 sets the total in the same
                // way.
                do {
                    value = stateFlow.getValue();
                    settingsState = (SettingsState) value;
                } while (!stateFlow.compareAndSet(value, SettingsState.copy(settingsState, null, null, null, false, null, false, null, null, total, null, 0, false, false, null, null, false, false, null, null, null, null, false, false, false, 0, null, 0, 0L, 0, null, null, null, null, null, null, null, null, false, null, false, null, null, false, 0, null, null, null, 0, false, false, 0, false, false, false, 0, null, false, false, 0, 0, null, null, 0L, null, false, null, null, false, null, 0, 0, 0, false, null, null, -257, -1, 8191)));
                return Unit.INSTANCE;
            }
        }
    }
}
