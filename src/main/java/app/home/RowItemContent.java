/*
 * Function2 taking a Composer and an Integer that replays one call to
 * KidsHomeScreenKt.kidsHomeScreen with the ten values stored at construction. Each invoke casts
 * arg1 to Composer, unboxes arg2, makes the call with updateChangedFlags(changedFlags | 1) and
 * returns Unit.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

public final class RowItemContent implements kotlin.jvm.functions.Function2 {
    
    public final boolean selected;
    public final int index;
    public final String title;
    public final kotlin.jvm.functions.Function1 onClick;
    public final kotlin.jvm.functions.Function1 onFocus;
    public final kotlin.jvm.functions.Function0 onDismiss;
    public final FocusRequester focusRequester;
    public final boolean enabled;
    public final boolean focused;
    public final boolean visible;
    /**
     * Bit 0 is always set before use: a stored 0 is passed on as 1 and a stored 2 as 3, each
     * through updateChangedFlags.
     */
    public final int changedFlags;
    public final int kind; // every kind renders the same item
    
    public RowItemContent(boolean selected, int index, String title,
            kotlin.jvm.functions.Function1 onClick, kotlin.jvm.functions.Function1 onFocus,
            kotlin.jvm.functions.Function0 onDismiss, FocusRequester focusRequester,
            boolean enabled, boolean focused, boolean visible,
            int changedFlags, int kind) {
        // kind is the only field that never reaches kidsHomeScreen; it only steers the switch in
        // invoke.
        this.kind = kind;
        this.selected = selected;
        this.index = index;
        this.title = title;
        this.onClick = onClick;
        this.onFocus = onFocus;
        this.onDismiss = onDismiss;
        this.focusRequester = focusRequester;
        this.enabled = enabled;
        this.focused = focused;
        this.visible = visible;
        this.changedFlags = changedFlags;
    }
    
    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (kind) {
            case 0:
                Composer composer = (Composer) arg1;
                ((Integer) arg2).intValue();
                // The call is written out once per case with the same argument order, which must
                // match kidsHomeScreen's parameters, so a change to one branch has to be repeated
                // in the other two.
                KidsHomeScreenKt.kidsHomeScreen(selected, index, title, onClick, onFocus, onDismiss,
                        focusRequester, enabled, focused, visible, composer,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                break;
            case 1:
                Composer composer2 = (Composer) arg1;
                ((Integer) arg2).intValue();
                KidsHomeScreenKt.kidsHomeScreen(selected, index, title, onClick, onFocus, onDismiss,
                        focusRequester, enabled, focused, visible, composer2,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                break;
            default:
                Composer composer3 = (Composer) arg1;
                ((Integer) arg2).intValue();
                KidsHomeScreenKt.kidsHomeScreen(selected, index, title, onClick, onFocus, onDismiss,
                        focusRequester, enabled, focused, visible, composer3,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
