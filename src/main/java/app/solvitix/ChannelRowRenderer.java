/*
 * Stores a colour, a click callback, an enabled state and a flag word. When invoked with a
 * Composer, it redraws GroupsPanelKt.CustomCreateItem with them.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ChannelRowRenderer implements Function2 {
    public final boolean enabled;
    public final long color;
    public final Function0 onClick;
    public final int index;

    /**
     * The constructor takes color first, while the enabled field is declared first; callers must
     * follow this parameter order, not the field order.
     */
    public ChannelRowRenderer(long color, Function0 onClick, boolean enabled, int index) {
        this.enabled = enabled;
        this.color = color;
        this.onClick = onClick;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        Composer composer = (Composer) obj;
        ((Integer) changedArg).intValue();
        // index holds the change flags. OR-ing 1 sets bit 0 before updateChangedFlags normalises
        // the word.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.index | 1);
        GroupsPanelKt.CustomCreateItem(this.color, this.onClick, this.enabled, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
