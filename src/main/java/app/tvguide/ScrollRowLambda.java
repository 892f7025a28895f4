/*
 * Recomposition entry for the guide's time-based overlays. Variant 0 redraws timeRulerRow, and
 * every other variant redraws nowLine, each with the captured scroll state, time in milliseconds
 * and width. The composer comes from the first invoke argument, and the second argument is
 * ignored.
 */
package app.tvguide;

import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScrollRowLambda implements Function2 {
    /**
     * Only 0 differs; 1 and any higher value take the same nowLine call.
     */
    public final int variant;

    public final ScrollState scrollState;

    public final long timeMillis;

    public final float width;

    public final int changedFlags;

    public ScrollRowLambda(ScrollState scrollState, long timeMillis, float width, int changedFlags, int variant) {
        this.variant = variant;
        this.scrollState = scrollState;
        this.timeMillis = timeMillis;
        this.width = width;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer it = (Composer) obj;
                // The stored flags get their lowest bit set and then pass through
                // updateChangedFlags, the same treatment each branch uses.
                TvGuideGridKt.timeRulerRow(this.scrollState, this.timeMillis, this.width, it, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                Composer it3 = (Composer) obj;
                TvGuideGridKt.nowLine(this.scrollState, this.timeMillis, this.width, it3, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                Composer it5 = (Composer) obj;
                TvGuideGridKt.nowLine(this.scrollState, this.timeMillis, this.width, it5, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
