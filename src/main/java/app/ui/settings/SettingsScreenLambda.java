/*
 * Restart callback for SettingsSectionsUi.playlistsSection, which takes twenty-one arguments: item
 * and option lists, flags, a selected index, title and subtitle, a count, several click callbacks,
 * and composable slots as Function2 and Function3. The constructor stores them along with three
 * changed-flag words. invoke replays them in the same order with the Composer it receives.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class SettingsScreenLambda implements Function2 {
    public final boolean enabled;
    public final Integer selectedIndex;
    public final String title;
    public final String subtitle;
    public final int count;
    public final Function1 onBack;
    public final Function0 onAction;
    public final Function1 onClick1;
    public final Function1 onClick2;
    public final Function1 onClick3;
    public final Function2 content1;
    public final Function3 extra;
    public final Function2 content2;
    public final Function2 content3;
    public final Function1 onSelect;
    public final boolean visible;
    public final Function1 onChange;
    public final List options;
    public final boolean active;
    public final Function1 onDismiss;
    /**
     * Compose packs a limited number of parameter slots into each int. Twenty-one arguments need
     * three words: changedFlags covers the earliest arguments, and changedFlags2 covers what the
     * first two words leave.
     */
    public final int changedFlags;
    public final int changedFlags1;
    public final int changedFlags2;
    public final List items;

    public SettingsScreenLambda(List items, boolean enabled, Integer selectedIndex, String title, String subtitle, int count, Function1 onBack, Function0 onAction, Function1 onClick1, Function1 onClick2, Function1 onClick3, Function2 content1, Function3 extra, Function2 content2, Function2 content3, Function1 onSelect, boolean visible, Function1 onChange, List options, boolean active, Function1 onDismiss, int changedFlags, int changedFlags1, int changedFlags2) {
        this.items = items;
        this.enabled = enabled;
        this.selectedIndex = selectedIndex;
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.onBack = onBack;
        this.onAction = onAction;
        this.onClick1 = onClick1;
        this.onClick2 = onClick2;
        this.onClick3 = onClick3;
        this.content1 = content1;
        this.extra = extra;
        this.content2 = content2;
        this.content3 = content3;
        this.onSelect = onSelect;
        this.visible = visible;
        this.onChange = onChange;
        this.options = options;
        this.active = active;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // The Integer argument is only checked for null. Its value is not used.
        Composer composer = (Composer) arg1;
        ((Integer) arg2).getClass();
        // Each field is copied into a local before the call. The fields are final, so the locals
        // hold exactly the captured values.
        List currentItems = this.items;
        boolean currentEnabled = this.enabled;
        Integer currentSelectedIndex = this.selectedIndex;
        String currentTitle = this.title;
        String currentSubtitle = this.subtitle;
        int currentCount = this.count;
        Function1 currentOnBack = this.onBack;
        Function0 currentOnAction = this.onAction;
        Function1 currentOnClick1 = this.onClick1;
        Function1 currentOnClick2 = this.onClick2;
        Function1 currentOnClick3 = this.onClick3;
        Function2 currentContent1 = this.content1;
        Function3 currentExtra = this.extra;
        Function2 currentContent2 = this.content2;
        Function2 currentContent3 = this.content3;
        Function1 currentOnSelect = this.onSelect;
        boolean currentVisible = this.visible;
        Function1 currentOnChange = this.onChange;
        List currentOptions = this.options;
        // Only the first flag word gets the force bit (value 1). changedFlags1 and changedFlags2
        // go through updateChangedFlags as they are.
        SettingsSectionsUi.playlistsSection(currentItems, currentEnabled, currentSelectedIndex, currentTitle, currentSubtitle, currentCount, currentOnBack, currentOnAction, currentOnClick1, currentOnClick2, currentOnClick3, currentContent1, currentExtra, currentContent2, currentContent3, currentOnSelect, currentVisible, currentOnChange, currentOptions, this.active, this.onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2));
        return Unit.INSTANCE;
    }
}
