package app.ui.settings;

import androidx.compose.runtime.MutableState;

import app.core.Unit;
import app.functions.KeyEventHandler;
import app.functions.NodeFactory;

/**
 * Prompts for an upgrade when catch-up is off, and otherwise only raises catchUpState.
 * catchUpEnabled is the captured value, not a live read.
 */
public final class CatchUpUpgradeAction implements NodeFactory {
    public final boolean catchUpEnabled;
    public final KeyEventHandler onUpgradeRequired;
    public final MutableState catchUpState;

    public CatchUpUpgradeAction(boolean catchUpEnabled, KeyEventHandler onUpgradeRequired, MutableState catchUpState) {
        this.catchUpEnabled = catchUpEnabled;
        this.onUpgradeRequired = onUpgradeRequired;
        this.catchUpState = catchUpState;
    }

    @Override
    public final Object invoke() {
        if (!this.catchUpEnabled) {
            this.onUpgradeRequired.invoke("Upgrade to use catch-up TV");
        } else {
            this.catchUpState.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
