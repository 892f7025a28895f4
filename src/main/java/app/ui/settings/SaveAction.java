/*
 * Runs a save or reset sequence when invoked: it clears a piece of Compose state, then calls two
 * captured callbacks, with kind fixed by the constructor used. The two kinds differ in the type of
 * the state's value and in the order of the callbacks.
 */
package app.ui.settings;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SaveAction implements Function0 {
    public final int kind;
    public final Function0 onConfirm;
    public final Function1 onResult;
    public final MutableState state;

    public SaveAction(Function0 onConfirm, Function1 onResult, MutableState $saveError$delegate) {
        this.kind = 0;
        this.onConfirm = onConfirm;
        this.onResult = onResult;
        this.state = $saveError$delegate;
    }

    public SaveAction(Function1 onResult, Function0 onConfirm, MutableState $saveError$delegate) {
        this.kind = 1;
        this.onResult = onResult;
        this.onConfirm = onConfirm;
        this.state = $saveError$delegate;
    }

    /**
     * Kind 0 resets the state to false, confirms, then reports true. Kind 1 clears the state and
     * the result to an empty string before confirming. The MutableState passed in should therefore
     * hold a Boolean for kind 0 and a String for kind 1.
     */
    @Override public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.state.setValue(Boolean.FALSE);
                this.onConfirm.invoke();
                Boolean confirmed = Boolean.TRUE;
                this.onResult.invoke(confirmed);
                return Unit.INSTANCE;
            }
            default: {
                this.state.setValue("");
                this.onResult.invoke("");
                this.onConfirm.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
