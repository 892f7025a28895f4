/*
 * Composes one row of an indexed lazy channel list. It fetches the channel at the given index and
 * remembers that channel's schedule. It then works out selection, activity and focus for the row
 * from the captured guide state and hands everything to guideChannelRow. The schedule is fetched
 * from the view model only when the remembered value is missing or its keys have changed.
 */
package app.tvguide;

import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.livetv.TvGuideViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import java.util.List;
import java.util.Set;

public final class ChannelRowItem implements Function4 {
    public final List channels;

    public final ChannelSelection rowState;

    public final int selectedIndex;

    public final int focusRow;

    public final ScrollState scrollState;

    public final float spacing;

    public final long timeKey;

    public final int focusedIndex;

    public final TvGuideViewModel viewModel;

    public final Set streamUrls;

    public ChannelRowItem(float spacing, int selectedIndex, int focusRow, int focusedIndex, long timeKey, ScrollState scrollState, TvGuideViewModel viewModel, List channels, Set streamUrls, ChannelSelection rowState) {
        this.channels = channels;
        this.rowState = rowState;
        this.selectedIndex = selectedIndex;
        this.focusRow = focusRow;
        this.scrollState = scrollState;
        this.spacing = spacing;
        this.timeKey = timeKey;
        this.focusedIndex = focusedIndex;
        this.viewModel = viewModel;
        this.streamUrls = streamUrls;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LazyItemScope $this$itemsIndexed = (LazyItemScope) obj;
        int index = ((Number) obj2).intValue();
        Composer it = (Composer) obj3;
        int it2 = ((Number) obj4).intValue();
        int $dirty = it2;
        // Each argument's change state takes two bits of $dirty. When the caller left them unset,
        // the composer is asked, which gives 4 or 2 for the item scope and 32 or 16 for the index.
        if ((it2 & 6) == 0) {
            $dirty |= it.changed($this$itemsIndexed) ? 4 : 2;
        }
        if ((it2 & 48) == 0) {
            $dirty |= it.changed(index) ? 32 : 16;
        }
        // shouldExecute uses the dirty bits to decide whether the body runs or the whole group is
        // skipped to its end.
        if (it.shouldExecute(($dirty & 147) != 146, $dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2039820996, $dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)");
            }
            Channel channel = (Channel) this.channels.get(index);
            it.startReplaceGroup(-1354738647);
            int intValue = channel.getId();
            int it3 = this.rowState.epgVersion;
            it.startReplaceGroup(787582170);
            // the schedule is cached until the channel or the EPG version changes
            boolean invalid$iv = it.changed(intValue) | it.changed(it3);
            Object it4 = it.rememberedValue();
            // An empty remembered slot means this is the first composition, so the schedule is
            // always fetched then.
            if (invalid$iv || it4 == Composer.Companion.getEmpty()) {
                it4 = this.viewModel.getSchedule(channel);
                it.updateRememberedValue(it4);
            }
            List schedule = (List) it4;
            it.endReplaceGroup();
            // One-based position for the row: list index 0 is passed as 1.
            int index2 = index + 1;
            int focusRow = this.focusRow;
            // A row is selected only at the selected index while focusRow is 1 or 2. With focusRow
            // 0 or 3, no row is selected.
            boolean isSelected = index == this.selectedIndex && 1 <= focusRow && focusRow < 3;
            Channel channel2 = this.rowState.activeChannel;
            // Activity compares ids, so a different Channel object with the same id still counts
            // as active. A null activeChannel makes every row inactive.
            boolean isActive = channel2 != null && channel.getId() == channel2.getId();
            long startMs = this.rowState.timelineStartMs;
            // The focused index reaches only the selected row, and only when focusRow is 2. Every
            // other row gets -1.
            int intValue2 = (index == this.selectedIndex && this.focusRow == 2) ? this.focusedIndex : -1;
            TvGuideGridKt.guideChannelRow(channel, index2, isSelected, isActive, this.scrollState, startMs, this.spacing, schedule, this.timeKey, intValue2, this.viewModel.canCatchUp(channel), this.streamUrls.contains(channel.getStreamUrl()), it, 14155776, 0);
            it.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            it.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
