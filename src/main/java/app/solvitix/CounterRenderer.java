/*
 * Keeps a progress value and a flag word. When invoked with a Composer, it redraws
 * SolviTixKt.showUpdateProgressOverlay with that progress.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CounterRenderer implements Function2 {
    public final int progress;
    public final int index;

    public CounterRenderer(int progress, int index) {
        this.progress = progress;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        Composer composer = (Composer) obj;
        ((Integer) changedArg).intValue();
        // index carries the change flags; the OR sets bit 0 before updateChangedFlags normalises
        // them.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.index | 1);
        // progress is forwarded unchanged; no range is checked here.
        SolviTixKt.showUpdateProgressOverlay(this.progress, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
