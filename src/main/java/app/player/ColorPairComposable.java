/*
 * Holds two long values and the changed flags so that invoke can replay the PlayerControls.seekBar
 * call with whatever Composer it is given.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition lambda that calls {@link PlayerControls#seekBar} with two long values.
 */
public final class ColorPairComposable implements Function2 {

    public final long color1;
    public final long color2;
    public final int changed;

    public ColorPairComposable(final long color1, final long color2, final int changed) {
        this.color1 = color1;
        this.color2 = color2;
        this.changed = changed;
    }

    @Override
    public Object invoke(final Object composer, final Object changedFlag) {
        ((Integer) changedFlag).intValue();
        // The incoming flag is unboxed but not used. The stored flags are passed with bit 0 set,
        // run through updateChangedFlags.
        PlayerControls.seekBar(color1, color2, (Composer) composer,
            RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }
}
