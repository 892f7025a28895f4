package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.core.Unit;
import app.functions.ComposableContent;
import app.functions.EffectBlock;
import app.functions.KeyEventHandler;
import app.functions.NodeFactory;
import java.util.List;

/**
 * Restart body for playlistsSection. Its 21 parameters need three flag words, and arguments are
 * passed in constructor order.
 */
public final class SettingsScreenLambda implements EffectBlock {
    public final boolean enabled;
    public final Integer selectedIndex;
    public final String title;
    public final String subtitle;
    public final int count;
    public final KeyEventHandler onBack;
    public final NodeFactory onAction;
    public final KeyEventHandler onClick1;
    public final KeyEventHandler onClick2;
    public final KeyEventHandler onClick3;
    public final EffectBlock content1;
    public final ComposableContent extra;
    public final EffectBlock content2;
    public final EffectBlock content3;
    public final KeyEventHandler onSelect;
    public final boolean visible;
    public final KeyEventHandler onChange;
    public final List options;
    public final boolean active;
    public final KeyEventHandler onDismiss;
    public final int changedFlags;
    public final int changedFlags1;
    public final int changedFlags2;
    public final List items;

    /**
     * Constructor order, not field declaration order, matches the playlistsSection signature, so
     * both must be reordered together.
     */
    public SettingsScreenLambda(List items, boolean enabled, Integer selectedIndex, String title, String subtitle, int count, KeyEventHandler onBack, NodeFactory onAction, KeyEventHandler onClick1, KeyEventHandler onClick2, KeyEventHandler onClick3, EffectBlock content1, ComposableContent extra, EffectBlock content2, EffectBlock content3, KeyEventHandler onSelect, boolean visible, KeyEventHandler onChange, List options, boolean active, KeyEventHandler onDismiss, int changedFlags, int changedFlags1, int changedFlags2) {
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
        // arg2 is only checked to be an Integer; the captured flags are used instead.
        Composer composer = (Composer) arg1;
        ((Integer) arg2).getClass();
        List currentItems = this.items;
        boolean currentEnabled = this.enabled;
        Integer currentSelectedIndex = this.selectedIndex;
        String currentTitle = this.title;
        String currentSubtitle = this.subtitle;
        int currentCount = this.count;
        KeyEventHandler currentOnBack = this.onBack;
        NodeFactory currentOnAction = this.onAction;
        KeyEventHandler currentOnClick1 = this.onClick1;
        KeyEventHandler currentOnClick2 = this.onClick2;
        KeyEventHandler currentOnClick3 = this.onClick3;
        EffectBlock currentContent1 = this.content1;
        ComposableContent currentExtra = this.extra;
        EffectBlock currentContent2 = this.content2;
        EffectBlock currentContent3 = this.content3;
        KeyEventHandler currentOnSelect = this.onSelect;
        boolean currentVisible = this.visible;
        KeyEventHandler currentOnChange = this.onChange;
        List currentOptions = this.options;
        // Only the first flags word gets bit 0, so the restart is not skipped. The other two words
        // cover the later parameters.
        SettingsSectionsUi.playlistsSection(currentItems, currentEnabled, currentSelectedIndex, currentTitle, currentSubtitle, currentCount, currentOnBack, currentOnAction, currentOnClick1, currentOnClick2, currentOnClick3, currentContent1, currentExtra, currentContent2, currentContent3, currentOnSelect, currentVisible, currentOnChange, currentOptions, this.active, this.onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2));
        return Unit.INSTANCE;
    }
}
