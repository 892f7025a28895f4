/*
 * A restart lambda that replays PlayerLayersKt.bufferingOverlay with three captured Boolean
 * arguments when the Compose runtime calls it. It passes the stored changed mask with its lowest
 * bit set through updateChangedFlags and ignores the Integer argument.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PlayerOverlayComposable implements Function2 {
    public final boolean first;
    public final boolean second;
    public final boolean third;
    public final int changed;

    public PlayerOverlayComposable(boolean z, boolean z2, boolean z3, int i) {
        this.first = z;
        this.second = z2;
        this.third = z3;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        PlayerLayersKt.bufferingOverlay(this.first, this.second, this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
