package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import function.EffectBlock;
import function.NodeFactory;

import app.solvitix.ProfilePickerOverlayKt;

/**
 * One class serves two composables, and variant picks which one is called. Variant 0 is the PIN
 * entry, and any other value is the pin-pad button.
 */
public final class ComposableLambda2 implements EffectBlock {

    public final String text;

    public final long value;

    public final FocusRequester focusRequester;

    public final NodeFactory onClick;

    public final int changed;
    public final int variant;

    public ComposableLambda2(String text, long value, FocusRequester focusRequester, NodeFactory onClick, int changed, int variant) {
        this.variant = variant;
        this.text = text;
        this.value = value;
        this.focusRequester = focusRequester;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override // function.EffectBlock
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                // OR-ing in 1 sets the force-recompose bit the Compose runtime expects when a
                // restart lambda calls back into its composable.
                PinEntryKt.PinEntry(this.text, this.value, this.focusRequester, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            default:
                ProfilePickerOverlayKt.pinPadButton(this.text, this.value, this.focusRequester, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        return s4.m0_2.a;
    }
}
