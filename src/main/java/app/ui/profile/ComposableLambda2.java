/*
 * Function2 that a composition can call with a Composer to run one of two composables again, using
 * the arguments captured at construction. Variant 0 calls PinEntry; any other value calls
 * pinPadButton. Both get the same text, value, focus requester and click callback.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import app.solvitix.ProfilePickerOverlayKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableLambda2 implements Function2 {

    public final String text;

    public final long value;

    public final FocusRequester focusRequester;

    public final Function0 onClick;

    public final int changed;
    /**
     * Chooses the target composable; only 0 is tested, so every nonzero value acts the same.
     */
    public final int variant;

    public ComposableLambda2(String text, long value, FocusRequester focusRequester, Function0 onClick, int changed, int variant) {
        this.variant = variant;
        this.text = text;
        this.value = value;
        this.focusRequester = focusRequester;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                // changed is ORed with 1 before updateChangedFlags, so 4 is passed as 5 and 5
                // stays 5. The field itself never changes, so every invoke passes the same flags.
                PinEntryKt.PinEntry(this.text, this.value, this.focusRequester, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            default:
                // Same argument list as the PinEntry case; only the called composable differs.
                ProfilePickerOverlayKt.pinPadButton(this.text, this.value, this.focusRequester, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        // Returns Unit to satisfy Function2's Object return type.
        return kotlin.Unit.INSTANCE;
    }
}
