/*
 * Captures a NavItem, three booleans and a flag word. On invoke it redraws TvSidebarKt.NavRow with
 * them and the given Composer.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FlagsRenderer implements Function2 {
    public final NavItem navItem;
    public final boolean feature;
    public final boolean selected;
    public final boolean enabled;
    public final int index;

    /**
     * The changedFlags parameter is stored in the field named index; it is a flag word, not a
     * position.
     */
    public FlagsRenderer(NavItem navItem, boolean feature, boolean selected, boolean enabled, int changedFlags) {
        this.navItem = navItem;
        this.feature = feature;
        this.selected = selected;
        this.enabled = enabled;
        index = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        Composer composer = (Composer) obj;
        ((Integer) changedArg).intValue();
        // Bit 0 is set on the stored word, then the runtime normalises it. The booleans go to
        // NavRow in feature, selected, enabled order, which NavRow's parameter order fixes.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(index | 1);
        TvSidebarKt.NavRow(navItem, feature, selected, enabled, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
