/*
 * Captures one click configuration when constructed and replays it on demand. The fields are an
 * enabled flag, two labels, a role and three m5.a_2 values. invoke casts its three untyped
 * arguments to a Modifier, a Composer and a boxed int. It then forwards them, together with every
 * stored field, to ClickableKt.d and returns that call's result as is.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.Role;

public final class ClickableContentComposable implements m5.q_2 {
    public final boolean enabled;
    public final String clickLabel;
    public final Role role;
    public final String longClickLabel;
    public final m5.a_2 longClickAction;
    public final m5.a_2 doubleClickAction;
    public final m5.a_2 clickAction;

    /**
     * The parameter order differs from the order used in invoke: longClickLabel comes last here
     * but fourth in the forwarded call, so callers must follow this signature, not the field
     * order.
     */
    public ClickableContentComposable(boolean enabled, String clickLabel, Role role, m5.a_2 longClickAction, m5.a_2 doubleClickAction, m5.a_2 clickAction, String longClickLabel) {
        this.enabled = enabled;
        this.clickLabel = clickLabel;
        this.role = role;
        this.longClickLabel = longClickLabel;
        this.longClickAction = longClickAction;
        this.doubleClickAction = doubleClickAction;
        this.clickAction = clickAction;
    }

    @Override
    public final Object invoke(Object modifierArg, Object composerArg, Object changedArg) {
        Modifier modifier = (Modifier) modifierArg;
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        boolean enabled = this.enabled;
        String clickLabel = this.clickLabel;
        Role role = this.role;
        String longClickLabel = this.longClickLabel;
        m5.a_2 longClickAction = this.longClickAction;
        return ClickableKt.d(enabled, clickLabel, role, longClickLabel, longClickAction, this.doubleClickAction, this.clickAction, modifier, composer, changed);
    }
}
