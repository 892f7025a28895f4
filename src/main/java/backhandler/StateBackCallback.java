/*
 * A back callback whose b override reads the current value of a Compose State on every call, casts
 * it to NodeFactory and invokes it, so replacing the State's value changes the action.
 */
package backhandler;

import androidx.activity.OnBackPressedCallback;
import androidx.compose.runtime.State;

import m5.NodeFactory;

public final class StateBackCallback extends OnBackPressedCallback {
    public final State handlerState;

    public StateBackCallback(boolean enabled, State state) {
        super(enabled);
        this.handlerState = state;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void b() {
        ((NodeFactory) this.handlerState.getValue()).invoke();
    }
}
