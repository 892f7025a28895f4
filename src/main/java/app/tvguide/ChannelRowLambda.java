/*
 * Recomposition entry that redraws one guide channel row by calling guideChannelRow again with the
 * arguments captured when the row was first composed. Every value is stored unchanged and
 * forwarded in the same positional order, and the composer is supplied at invocation.
 */
package app.tvguide;

import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.data.models.Channel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class ChannelRowLambda implements Function2 {
    public final Channel channel;

    /**
     * Fills the second slot of guideChannelRow, where ChannelRowItem passes the one-based row
     * position.
     */
    public final int index;

    public final boolean isFavorite;

    public final boolean isActive;

    public final ScrollState scrollState;

    public final long startTime;

    public final float rowHeight;

    /**
     * The schedule list is kept by reference, not copied here.
     */
    public final List schedule;

    public final long endTime;

    public final int rowIndex;

    public final boolean isLive;

    public final boolean canCatchUp;

    public final int changedFlags;

    public final int changedFlagsNext;

    public ChannelRowLambda(Channel channel, int index, boolean isFavorite, boolean isActive, ScrollState scrollState, long startTime, float rowHeight, List schedule, long endTime, int rowIndex, boolean isLive, boolean canCatchUp, int changedFlags, int changedFlagsNext) {
        this.channel = channel;
        this.index = index;
        this.isFavorite = isFavorite;
        this.isActive = isActive;
        this.scrollState = scrollState;
        this.startTime = startTime;
        this.rowHeight = rowHeight;
        this.schedule = schedule;
        this.endTime = endTime;
        this.rowIndex = rowIndex;
        this.isLive = isLive;
        this.canCatchUp = canCatchUp;
        this.changedFlags = changedFlags;
        this.changedFlagsNext = changedFlagsNext;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The first flag word has its lowest bit set before updateChangedFlags, as Compose restart
        // calls do, while the second word is only passed through updateChangedFlags. The second
        // invoke argument, obj2, is not read.
        TvGuideGridKt.guideChannelRow(this.channel, this.index, this.isFavorite, this.isActive, this.scrollState, this.startTime, this.rowHeight, this.schedule, this.endTime, this.rowIndex, this.isLive, this.canCatchUp, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsNext));
        return Unit.INSTANCE;
    }
}
