/*
 * Restart callback for SettingsGroupsAppearanceKt.GroupsSection. It captures three maps, a key
 * set, the enabled flag, the select and dismiss callbacks, a focus requester, the item list and a
 * title. When Compose re-runs the scope with a Composer, it calls GroupsSection again with those
 * values in constructor order.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsDialogLambda implements Function2 {
    public final boolean enabled;
    public final Set keys;
    public final Map labelMap;
    public final Function1 onDismiss;
    public final Function1 onSelect;
    public final Map sectionMap;
    public final int changedFlags;
    public final FocusRequester focusRequester;
    public final Map iconMap;
    public final String title;
    public final List items;

    public SettingsDialogLambda(Map sectionMap, Map labelMap, Map iconMap, Set keys, boolean enabled, Function1 onSelect, FocusRequester focusRequester, List items, String title, Function1 onDismiss, int changedFlags) {
        this.sectionMap = sectionMap;
        this.labelMap = labelMap;
        this.iconMap = iconMap;
        this.keys = keys;
        this.enabled = enabled;
        this.onSelect = onSelect;
        this.focusRequester = focusRequester;
        this.items = items;
        this.title = title;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // The Integer argument is only checked for null. The flags passed on come from the
        // captured changedFlags.
        Composer composer = (Composer) arg1;
        ((Integer) arg2).getClass();
        // The ten section arguments fit in one changed-flag word. The low bit is set so the re-run
        // is forced rather than skipped.
        int changedFlagsNew = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        SettingsGroupsAppearanceKt.GroupsSection(this.sectionMap, this.labelMap, this.iconMap, this.keys, this.enabled, this.onSelect, this.focusRequester, this.items, this.title, this.onDismiss, composer, changedFlagsNew);
        return Unit.INSTANCE;
    }
}
