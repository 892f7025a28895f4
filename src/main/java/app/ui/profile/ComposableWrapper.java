/*
 * Function2 that runs one of three button composables again with arguments captured at
 * construction. The constructor used fixes both variant and the type held in payload: the
 * FocusRequester constructor sets 0 and calls ActionButton, the Modifier constructor sets 1 and
 * calls WelcomeButton, and the ImageVector constructor sets 2 and calls ToolbarButton. invoke
 * casts payload back to the type its variant expects, and that cast holds because variant is final
 * and set only by these three constructors.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.tvguide.TvGuideToolbar;

import app.solvitix.WelcomeScreenKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableWrapper implements Function2 {

    public final String text;

    public final boolean selected;

    public final boolean enabled;

    public final Function0 onClick;

    public final int changed;

    /**
     * Passed to the target unchanged, while changed gets bit 0 set first.
     */
    public final int defaults;

    /**
     * A single slot whose runtime type depends on variant: FocusRequester for 0, Modifier for 1,
     * ImageVector for 2.
     */
    public final Object payload;
    public final int variant;

    /**
     * Overloads differ by parameter types at each position: payload first here, payload after text
     * in the Modifier version, and payload after enabled in the FocusRequester version. This
     * position is what selects the variant.
     */
    public ComposableWrapper(ImageVector payload, String text, boolean selected, boolean enabled, Function0 onClick, int changed, int defaults) {
        this.variant = 2;
        this.payload = payload;
        this.text = text;
        this.selected = selected;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                // ActionButton takes payload after enabled, while the other two targets take it
                // near the front; keep each argument list matched to its composable.
                ProfileEditorScreenKt.ActionButton(this.text, this.selected, this.enabled, (FocusRequester) this.payload, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                break;
            case 1:
                // payload is cast to Modifier and passed second, after text.
                WelcomeScreenKt.WelcomeButton(this.text, (Modifier) this.payload, this.selected, this.enabled, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                break;
            // Reached only by variant 2, the one value the constructors set besides 0 and 1.
            default:
                TvGuideToolbar.ToolbarButton((ImageVector) this.payload, this.text, this.selected, this.enabled, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }

    public ComposableWrapper(String text, Modifier payload, boolean selected, boolean enabled, Function0 onClick, int changed, int defaults) {
        this.variant = 1;
        this.text = text;
        this.payload = payload;
        this.selected = selected;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    public ComposableWrapper(String text, boolean selected, boolean enabled, FocusRequester payload, Function0 onClick, int changed, int defaults) {
        this.variant = 0;
        this.text = text;
        this.selected = selected;
        this.enabled = enabled;
        this.payload = payload;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }
}
