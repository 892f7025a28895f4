/*
 * Re-runs the settings navigation row with the title, icon, selected, enabled and expanded flags
 * and the click handler it was first composed with. It has no kind selector, so every instance
 * behaves the same way, and nothing changes after construction.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingsCardRecomposer implements Function2 {
    public final String title;
    public final ImageVector icon;
    public final boolean selected;
    public final boolean enabled;
    public final boolean expanded;
    public final Function0 onClick;
    public final int changedFlags;

    public SettingsCardRecomposer(String title, ImageVector icon, boolean selected, boolean enabled, boolean expanded, Function0 onClick, int changedFlags) {
        this.title = title;
        this.icon = icon;
        this.selected = selected;
        this.enabled = enabled;
        this.expanded = expanded;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    /**
     * Bit 0 is set on the recorded flag word before updateChangedFlags, forcing SettingsNavRow to
     * run its body on restart even if none of its arguments changed. The second argument is not
     * read.
     */
    @Override public final Object invoke(Object composer, Object changedObj) {
        Composer typedComposer = (Composer) composer;
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        SettingsNav.SettingsNavRow(this.title, this.icon, this.selected, this.enabled, this.expanded, this.onClick, typedComposer, flags);
        return Unit.INSTANCE;
    }
}
