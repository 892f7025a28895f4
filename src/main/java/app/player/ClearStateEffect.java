/*
 * Disposes a Compose effect by resetting the held MutableState to null when the effect leaves
 * composition.
 */
package app.player;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;

public final class ClearStateEffect implements DisposableEffectResult {
    public final int kind;

    public final MutableState state;

    public ClearStateEffect(MutableState state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override
    public final void dispose() {
        // Both kinds do the same thing: any kind value clears the state to null.
        switch (this.kind) {
            case 0:
                this.state.setValue(null);
                return;
            default:
                this.state.setValue(null);
                return;
        }
    }
}
