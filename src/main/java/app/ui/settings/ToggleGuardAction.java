/*
 * Toggle action guarded by two captured flags. When neither isLocked nor isEnabled is set, it only
 * sets state to true. Otherwise it calls onToggle with the negation of isLocked.
 */
package app.ui.settings;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ToggleGuardAction implements Function0 {
    public final boolean isLocked;
    public final boolean isEnabled;
    public final Function1 onToggle;
    public final MutableState state;

    public ToggleGuardAction(boolean isLocked, boolean isEnabled, Function1 onToggle, MutableState state) {
        this.isLocked = isLocked;
        this.isEnabled = isEnabled;
        this.onToggle = onToggle;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        boolean currentState = !this.isLocked;
        // Example: isLocked=true sends false to onToggle, whatever isEnabled is. isLocked=false
        // with isEnabled=true sends true. Both false skips onToggle and sets state to true.
        if (!this.isLocked && !this.isEnabled) {
            this.state.setValue(Boolean.TRUE);
        } else {
            this.onToggle.invoke(Boolean.valueOf(currentState));
        }
        return Unit.INSTANCE;
    }
}
