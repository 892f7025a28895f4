/*
 * Holds the same click configuration as the plain variant plus a hapticFeedback flag, and replays
 * it on invoke. It casts the untyped arguments to Modifier, Composer and an unboxed int, then
 * forwards them with all eight stored fields to ClickableKt.c. The result of that call is returned
 * unchanged. The fields are final, so every invocation forwards the same captured values.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.Role;

public final class ClickableRoleComposable implements m5.q_2 {
    public final boolean enabled;
    public final String clickLabel;
    public final Role role;
    public final String longClickLabel;
    public final m5.a_2 longClickAction;
    public final m5.a_2 doubleClickAction;
    public final boolean hapticFeedback;
    public final m5.a_2 clickAction;

    /**
     * Constructor order is not forwarding order: longClickLabel and hapticFeedback come last here,
     * while invoke passes longClickLabel fourth and hapticFeedback just before clickAction.
     */
    public ClickableRoleComposable(boolean enabled, String clickLabel, Role role, m5.a_2 longClickAction, m5.a_2 doubleClickAction, m5.a_2 clickAction, String longClickLabel, boolean hapticFeedback) {
        this.enabled = enabled;
        this.clickLabel = clickLabel;
        this.role = role;
        this.longClickLabel = longClickLabel;
        this.longClickAction = longClickAction;
        this.doubleClickAction = doubleClickAction;
        this.hapticFeedback = hapticFeedback;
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
        return ClickableKt.c(enabled, clickLabel, role, longClickLabel, longClickAction, this.doubleClickAction, this.hapticFeedback, this.clickAction, modifier, composer, changed);
    }
}
