/*
 * Function2 that runs again a selectable row composable: OptionRow for variant 0 or GroupToggleRow
 * for variant 1. Each row gets the label, int value, selected flag, focus requester and click
 * callback. The two constructors take the same arguments with focusRequester and onClick in
 * swapped positions, and that order alone decides which row is drawn.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import app.ui.settings.SettingsGroupsAppearanceKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FocusedContentLambda implements Function2 {

    public final String label;

    public final boolean selected;

    public final FocusRequester focusRequester;

    public final Function0 onClick;

    public final int changed;

    /**
     * An int passed first to either row composable; it is stored as given.
     */
    public final int value;
    public final int variant;

    /**
     * Here focusRequester comes before onClick, which selects variant 0.
     */
    public FocusedContentLambda(String label, int value, boolean selected, FocusRequester focusRequester, Function0 onClick, int changed) {
        this.variant = 0;
        this.label = label;
        this.value = value;
        this.selected = selected;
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
                // The call order is value, adjusted flags, Composer, focus requester, label,
                // onClick, selected, which differs from the constructor order; update both
                // together when editing.
                ProfileEditorScreenKt.OptionRow(this.value, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.focusRequester, this.label, this.onClick, this.selected);
                break;
            // Only variant 1 reaches this case, since 0 and 1 are the only values the constructors
            // set.
            default:
                SettingsGroupsAppearanceKt.GroupToggleRow(this.value, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.focusRequester, this.label, this.onClick, this.selected);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Here onClick comes before focusRequester, which selects variant 1.
     */
    public FocusedContentLambda(String label, int value, boolean selected, Function0 onClick, FocusRequester focusRequester, int changed) {
        this.variant = 1;
        this.label = label;
        this.value = value;
        this.selected = selected;
        this.onClick = onClick;
        this.focusRequester = focusRequester;
        this.changed = changed;
    }
}
