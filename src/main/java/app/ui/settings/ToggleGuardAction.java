package app.ui.settings;

import androidx.compose.runtime.MutableState;

import app.core.Unit;
import app.functions.KeyEventHandler;
import app.functions.NodeFactory;

public final class ToggleGuardAction implements NodeFactory {
    public final boolean isLocked;
    public final boolean isEnabled;
    public final KeyEventHandler onToggle;
    public final MutableState state;

    public ToggleGuardAction(boolean isLocked, boolean isEnabled, KeyEventHandler onToggle, MutableState state) {
        this.isLocked = isLocked;
        this.isEnabled = isEnabled;
        this.onToggle = onToggle;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Unlocked and not enabled only raises state. Otherwise onToggle gets the opposite of
        // isLocked: locked gives false, and unlocked and enabled gives true.
        boolean currentState = !this.isLocked;
        if (!this.isLocked && !this.isEnabled) {
            this.state.setValue(Boolean.TRUE);
        } else {
            this.onToggle.invoke(Boolean.valueOf(currentState));
        }
        return Unit.INSTANCE;
    }
}
