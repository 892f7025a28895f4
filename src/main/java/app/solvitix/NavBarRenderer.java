/*
 * Re-runs LazyFactory.NavBar with a stored guide state, a selection callback and a dismiss
 * callback when invoked with a Composer. The index field picks a switch branch, but both branches
 * make the identical call with the same flags, so its value does not change the output.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import widgets.LazyFactory;

public final class NavBarRenderer implements Function2 {
    public final int index;
    public final GuideUiState guideUiState;
    public final Function1 onSelect;
    public final Function0 onDismiss;
    public final int changed;

    /**
     * The constructor puts changed before index, so the two ints are easy to swap. changed is the
     * flag word; index only selects the branch.
     */
    public NavBarRenderer(GuideUiState guideUiState, Function1 onSelect, Function0 onDismiss, int changed, int index) {
        this.index = index;
        this.guideUiState = guideUiState;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        Composer composer = (Composer) obj;
        ((Integer) changedArg).intValue();
        switch (index) {
            case 0:
                // changed | 1 sets bit 0 before updateChangedFlags; a stored changed of 6, for
                // example, becomes 7 before normalisation.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                LazyFactory.NavBar(guideUiState, onSelect, onDismiss, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                LazyFactory.NavBar(guideUiState, onSelect, onDismiss, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
