/*
 * Click action for the catch-up TV option. If catch-up isn't enabled, it sends an upgrade message
 * through onUpgradeRequired; otherwise it sets catchUpState to true. It returns Unit either way.
 */
package app.ui.settings;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CatchUpUpgradeAction implements Function0 {
    public final boolean catchUpEnabled;
    public final Function1 onUpgradeRequired;
    public final MutableState catchUpState;

    public CatchUpUpgradeAction(boolean catchUpEnabled, Function1 onUpgradeRequired, MutableState catchUpState) {
        this.catchUpEnabled = catchUpEnabled;
        this.onUpgradeRequired = onUpgradeRequired;
        this.catchUpState = catchUpState;
    }

    @Override
    public final Object invoke() {
        // catchUpEnabled is fixed at construction, so a later change to the setting only takes
        // effect once a new action is built.
        if (!this.catchUpEnabled) {
            this.onUpgradeRequired.invoke("Upgrade to use catch-up TV");
        } else {
            this.catchUpState.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
