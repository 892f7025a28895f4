/*
 * Keeps the arguments of a GroupsPanelKt.PlaylistPillRow call, plus a flag word: the items,
 * selected value, colour, select callback and focused index. It replays the call with the Composer
 * passed to invoke.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class TagRowRenderer implements Function2 {
    public final List items;
    public final String selected;
    public final long color;
    public final Function1 onSelect;
    /**
     * focusedIndex is a position forwarded to PlaylistPillRow; the field named index is the
     * change-flag word.
     */
    public final int focusedIndex;
    public final int index;

    public TagRowRenderer(List items, String selected, long color, Function1 onSelect, int focusedIndex, int index) {
        this.items = items;
        this.selected = selected;
        this.color = color;
        this.onSelect = onSelect;
        this.focusedIndex = focusedIndex;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        Composer composer = (Composer) obj;
        ((Integer) changedArg).intValue();
        // Bit 0 of index is set, then the word is normalised; for an index of 4, the value
        // normalised is 5.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.index | 1);
        GroupsPanelKt.PlaylistPillRow(this.items, this.selected, this.color, this.onSelect, this.focusedIndex, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
