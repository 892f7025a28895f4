/*
 * Wraps an action and a Boolean MutableState into a click handler whose behavior depends on
 * $variant. Depending on the variant, it either sets the flag and runs the action, or uses the
 * flag as a gate or as a two-step arm-then-run switch.
 */
package app.player;

import androidx.compose.runtime.MutableState;

import java.util.List;

import app.tvguide.TvGuideOverlays;
import kotlin.jvm.functions.Function0;
public final class ClickActionHandler implements Function0 {
    public final int $variant;
    public final Function0 action;
    public final MutableState state;

    public ClickActionHandler(Function0 function0, MutableState mutableState, int i) {
        this.$variant = i;
        action = function0;
        state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.$variant) {
            // Variant 0 runs the action only if it is non-null, then sets the flag to true even
            // when there was no action.
            case 0:
                Function0 function0 = this.action;
                if (function0 != null) {
                    function0.invoke();
                }
                this.state.setValue(Boolean.TRUE);
                return kotlin.Unit.INSTANCE;
            // Variant 1 clears the flag before running the action, so the action sees the flag
            // already false.
            case 1:
                this.state.setValue(Boolean.FALSE);
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            // Variant 2 is a two-press confirm. The first press, with the flag false, only arms
            // it; a press while it is true runs the action. The flag is not reset here.
            case 2:
                if (((Boolean) this.state.getValue()).booleanValue()) {
                    this.action.invoke();
                } else {
                    this.state.setValue(Boolean.TRUE);
                }
                return kotlin.Unit.INSTANCE;
            // Variants 3 and 4 run the action only while the flag is true and never change it.
            case 3:
                if (((Boolean) this.state.getValue()).booleanValue()) {
                    this.action.invoke();
                }
                return kotlin.Unit.INSTANCE;
            case 4:
                if (((Boolean) this.state.getValue()).booleanValue()) {
                    this.action.invoke();
                }
                return kotlin.Unit.INSTANCE;
            // Any other variant behaves like variant 1: it clears the flag, then runs the action.
            default:
                List items = TvGuideOverlays.items;
                this.state.setValue(Boolean.FALSE);
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
        }
    }

}
