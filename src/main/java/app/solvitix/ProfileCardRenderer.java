/*
 * Holds a ContentTab, a ProfileEntity, selected and focused flags, a Modifier and a flag word. On
 * invoke it redraws TvSidebarKt.NavRailIcons with them and the Composer it receives.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.almenix.tv.data.db.ProfileEntity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ProfileCardRenderer implements Function2 {
    public final ContentTab contentTab;
    public final ProfileEntity profileEntity;
    public final boolean selected;
    public final boolean focused;
    /**
     * The Modifier is stored exactly as given and forwarded as NavRailIcons' modifier argument.
     */
    public final Modifier modifier;
    public final int changed;

    public ProfileCardRenderer(ContentTab contentTab, ProfileEntity profileEntity, boolean selected, boolean focused, Modifier modifier, int changed) {
        this.contentTab = contentTab;
        this.profileEntity = profileEntity;
        this.selected = selected;
        this.focused = focused;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        // The cast fails with ClassCastException if the runtime passes anything other than a
        // Composer.
        Composer composer = (Composer) obj;
        ((Integer) changedArg).intValue();
        // Only changed carries flags. OR-ing 1 sets bit 0, then updateChangedFlags normalises the
        // word, and NavRailIcons receives it after the composer.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        TvSidebarKt.NavRailIcons(this.contentTab, this.profileEntity, this.selected, this.focused, this.modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
