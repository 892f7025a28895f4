/*
 * Packs three different modifier calls behind one class: a ClickableKt call, a ToggleableKt call
 * and a TextFieldScrollKt call. Four untyped fields carry whatever the chosen call needs. invoke
 * casts these fields according to variant and forwards them with the received Modifier, Composer
 * and unboxed changed int, returning the callee's result. Because the fields are declared as
 * Object, pairing a variant with the wrong values is only detected as a ClassCastException when
 * invoke runs, not when the object is built.
 */
package androidx.compose.foundation;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.selection.ToggleableKt;
import androidx.compose.foundation.text.TextFieldScrollKt;
import androidx.compose.foundation.text.TextFieldScrollerPosition;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.Role;
import androidx.compose.ui.state.ToggleableState;

public final class ClickableToggleComposable implements m5.q_2 {
    // Selects which modifier factory is invoked.
    public final int variant;
    /**
     * Typed per variant: a String label for 0, a ToggleableState for 1, a
     * TextFieldScrollerPosition for any other value.
     */
    public final Object subject;
    public final boolean enabled;
    /**
     * A Role for variants 0 and 1, an OverscrollEffect for the scroll variant.
     */
    public final Object detail;
    /**
     * An m5.a_2 for variants 0 and 1, a MutableInteractionSource for the scroll variant.
     */
    public final Object handler;

    /**
     * General constructor taking an explicit variant; note that subject comes before enabled here,
     * while the four-argument constructor takes enabled first.
     */
    public ClickableToggleComposable(Object subject, boolean enabled, Object detail, Object handler, int variant) {
        this.variant = variant;
        this.subject = subject;
        this.enabled = enabled;
        this.detail = detail;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object modifierArg, Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                Modifier modifier = (Modifier) modifierArg;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                boolean clickEnabled = this.enabled;
                String label = (String) this.subject;
                Role role = (Role) this.detail;
                m5.a_2 onClick = (m5.a_2) this.handler;
                return ClickableKt.b(clickEnabled, label, role, onClick, modifier, composer, changed);
            case 1:
                Modifier toggleModifier = (Modifier) modifierArg;
                Composer toggleComposer = (Composer) composerArg;
                int toggleChanged = ((Integer) changedArg).intValue();
                ToggleableState toggleableState = (ToggleableState) this.subject;
                boolean toggleEnabled = this.enabled;
                Role toggleRole = (Role) this.detail;
                m5.a_2 onToggle = (m5.a_2) this.handler;
                return ToggleableKt.a(toggleableState, toggleEnabled, toggleRole, onToggle, toggleModifier, toggleComposer, toggleChanged);
            // Any variant other than 0 or 1, including negative values, reaches this scroll
            // branch.
            default:
                Modifier scrollModifier = (Modifier) modifierArg;
                Composer scrollComposer = (Composer) composerArg;
                int scrollChanged = ((Integer) changedArg).intValue();
                TextFieldScrollerPosition textFieldScrollerPosition = (TextFieldScrollerPosition) this.subject;
                boolean scrollEnabled = this.enabled;
                OverscrollEffect overscrollEffect = (OverscrollEffect) this.detail;
                MutableInteractionSource mutableInteractionSource = (MutableInteractionSource) this.handler;
                return TextFieldScrollKt.b(textFieldScrollerPosition, scrollEnabled, overscrollEffect, mutableInteractionSource, scrollModifier, scrollComposer, scrollChanged);
        }
    }

    /**
     * Typed shortcut that fixes variant 0, so the String, Role and m5.a_2 it accepts line up with
     * the casts in the first case.
     */
    public ClickableToggleComposable(boolean enabled, String subject, Role detail, m5.a_2 handler) {
        this.variant = 0;
        this.enabled = enabled;
        this.subject = subject;
        this.detail = detail;
        this.handler = handler;
    }
}
