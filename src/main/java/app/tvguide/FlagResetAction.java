/*
 * Applies one fixed update to a single Compose state when invoked, chosen by variant: clear it to
 * null, set true, clear a flag through the player screen helper, flip it, or set false.
 */
package app.tvguide;

import androidx.compose.runtime.MutableState;

public final class FlagResetAction implements kotlin.jvm.functions.Function0 {
    // Selects which update is applied to the state
    public final int variant;
    public final MutableState $closePanel;

    public FlagResetAction(MutableState mutableState, int i) {
        this.variant = i;
        this.$closePanel = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.$closePanel.setValue(null);
                break;
            case 1:
                this.$closePanel.setValue(null);
                break;
            case 2:
                this.$closePanel.setValue(Boolean.TRUE);
                break;
            case 3:
                TvPlayerScreenKt.setFlag(this.$closePanel, false);
                break;
            case 4:
                {
                    MutableState state = this.$closePanel;
                    // Flips the current value; it must already hold a non-null Boolean, or the
                    // unboxing throws NullPointerException.
                    state.setValue(Boolean.valueOf(!(Boolean) state.getValue()));
                    break;
                }
            default:
                this.$closePanel.setValue(Boolean.FALSE);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
