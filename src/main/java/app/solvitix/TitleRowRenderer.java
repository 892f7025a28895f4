/*
 * Captures a title, a count, selected and focused flags, a colour, a ChannelGroupsDrawerUpdater, a
 * click callback and a flag word. It replays GroupsPanelKt.ASIA_CODES with them and the Composer
 * passed to invoke.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TitleRowRenderer implements Function2 {
    public final String title;
    public final int count;
    public final boolean selected;
    public final boolean focused;
    public final long color;
    /**
     * The updater is forwarded by reference, so ASIA_CODES receives the same instance the
     * constructor was given.
     */
    public final ChannelGroupsDrawerUpdater updater;
    public final Function0 onClick;
    public final int index;

    public TitleRowRenderer(String title, int count, boolean selected, boolean focused, long color, ChannelGroupsDrawerUpdater updater, Function0 onClick, int index) {
        this.title = title;
        this.count = count;
        this.selected = selected;
        this.focused = focused;
        this.color = color;
        this.updater = updater;
        this.onClick = onClick;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        Composer composer = (Composer) obj;
        ((Integer) changedArg).intValue();
        // index is the flag word, not a row position; bit 0 is set before updateChangedFlags
        // normalises it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.index | 1);
        GroupsPanelKt.ASIA_CODES(this.title, this.count, this.selected, this.focused, this.color, this.updater, this.onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
