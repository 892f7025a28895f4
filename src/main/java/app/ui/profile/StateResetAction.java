/*
 * Function0 callback that resets a piece of Compose state and adjusts a counter, with variant
 * choosing the reset. Variants 0 to 4 set the state to false and add one to the counter, variant 5
 * sets it to ScreenState.CONTENT and adds one, and any other value sets it to an empty string and
 * sets the counter to zero.
 */
package app.ui.profile;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import app.solvitix.ScreenState;
import kotlin.jvm.functions.Function0;

public final class StateResetAction implements Function0 {

    /**
     * The value type written depends on variant (Boolean, ScreenState or String), so a caller must
     * pair each variant with a state of the matching type.
     */
    public final MutableState state;

    public final MutableIntState counter;

    public final int variant;

    public StateResetAction(MutableState state, MutableIntState counter, int variant) {
        this.variant = variant;
        this.state = state;
        this.counter = counter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                this.state.setValue(Boolean.FALSE);
                MutableIntState counter = this.counter;
                // Reads the current count and writes it back plus one, so 2 becomes 3.
                counter.setIntValue(counter.getIntValue() + 1);
                break;
            }
            case 1: {
                this.state.setValue(Boolean.FALSE);
                MutableIntState counter = this.counter;
                counter.setIntValue(counter.getIntValue() + 1);
                break;
            }
            case 2: {
                this.state.setValue(Boolean.FALSE);
                MutableIntState counter = this.counter;
                counter.setIntValue(counter.getIntValue() + 1);
                break;
            }
            case 3: {
                this.state.setValue(Boolean.FALSE);
                MutableIntState counter = this.counter;
                counter.setIntValue(counter.getIntValue() + 1);
                break;
            }
            case 4: {
                this.state.setValue(Boolean.FALSE);
                MutableIntState counter = this.counter;
                counter.setIntValue(counter.getIntValue() + 1);
                break;
            }
            case 5: {
                // Same counter step as the cases above, but with a screen state instead of false.
                this.state.setValue(ScreenState.CONTENT);
                MutableIntState counter = this.counter;
                counter.setIntValue(counter.getIntValue() + 1);
                break;
            }
            default:
                // The default case sets the counter to zero instead of adding one.
                this.state.setValue("");
                this.counter.setIntValue(0);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
