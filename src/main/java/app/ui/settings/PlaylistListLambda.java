/*
 * Restart callback for SettingsGroupsAppearanceKt.ManageGroupsAndChannelsSection. It captures the
 * section's eleven arguments: three maps, a key set, the enabled flag, callbacks, item and footer
 * lists, a header composable and a title. It also keeps two changed-flag words, and on invoke it
 * forwards everything in constructor order with a fresh Composer.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PlaylistListLambda implements Function2 {
    public final boolean enabled;
    public final int changedFlags;
    public final Map labelMap;
    /**
     * Second changed-flag word. Compose packs a limited number of parameter slots into each int,
     * so eleven arguments need two words.
     */
    public final int changedFlags2;
    public final Set keys;
    public final Map sectionMap;
    public final String title;
    public final Function1 onSelect;
    public final Function2 header;
    public final Function1 onDismiss;
    public final List footerItems;
    public final Map iconMap;
    public final List items;

    public PlaylistListLambda(Map sectionMap, Map labelMap, Map iconMap, Set keys, boolean enabled, Function1 onSelect, List items, Function2 header, List footerItems, String title, Function1 onDismiss, int changedFlags, int changedFlags2) {
        this.sectionMap = sectionMap;
        this.labelMap = labelMap;
        this.iconMap = iconMap;
        this.keys = keys;
        this.enabled = enabled;
        this.onSelect = onSelect;
        this.items = items;
        this.header = header;
        this.footerItems = footerItems;
        this.title = title;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Composer composer = (Composer) arg1;
        ((Integer) arg2).getClass();
        // Only the first word gets the force bit (value 1).
        int changedFlagsOne = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        // The second word is only run through updateChangedFlags, without the force bit. For
        // example, a changedFlags2 of 0 stays 0.
        int changedFlagsTwo = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
        SettingsGroupsAppearanceKt.ManageGroupsAndChannelsSection(this.sectionMap, this.labelMap, this.iconMap, this.keys, this.enabled, this.onSelect, this.items, this.header, this.footerItems, this.title, this.onDismiss, composer, changedFlagsOne, changedFlagsTwo);
        return Unit.INSTANCE;
    }
}
