package app.ui.settings;

import app.core.Unit;
import app.functions.KeyEventHandler;
import app.functions.NodeFactory;

/**
 * Passes value to callback unchanged, null included. Both cases act the same, so caseIndex does
 * not change the result.
 */
public final class StringCallbackAction implements NodeFactory {
    public final KeyEventHandler callback;
    public final int caseIndex;
    public final String value;

    public StringCallbackAction(int caseIndex, String value, KeyEventHandler callback) {
        this.caseIndex = caseIndex;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
        }
    }
}
