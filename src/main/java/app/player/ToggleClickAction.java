/*
 * Click handler with a confirm step. When enabled, it runs the action right away if confirming,
 * arms the confirm flag when not direct, or runs the action directly otherwise.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class ToggleClickAction implements Function0 {

    public final boolean enabled;

    public final boolean confirming;

    public final Function0 action;

    public final boolean direct;

    public final MutableState state;

    public ToggleClickAction(boolean enabled, boolean confirming, Function0 action, boolean direct, MutableState state) {
        this.enabled = enabled;
        this.confirming = confirming;
        this.action = action;
        this.direct = direct;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // When disabled, nothing happens. Otherwise confirming takes priority over direct: it
        // clears the flag before running the action, while the direct path runs the action without
        // touching the flag.
        if (this.enabled) {
            if (this.confirming) {
                this.state.setValue(Boolean.FALSE);
                this.action.invoke();
            } else if (!this.direct) {
                this.state.setValue(Boolean.TRUE);
            } else {
                this.action.invoke();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
