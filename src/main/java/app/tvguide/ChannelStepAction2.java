/*
 * Moves the active channel one step back or forward within a channel list, clamping the target
 * index to the list bounds. beforeStep runs first and afterStep last in every case. Between them,
 * a found channel is set as active on the view model and then passed to onChannelSelected.
 */
package app.tvguide;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.livetv.TvGuideViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class ChannelStepAction2 implements Function0 {
    public final int variant;

    public final Function0 beforeStep;

    public final List channels;

    /**
     * Position of the current channel in channels; the step starts from here.
     */
    public final int index;

    public final Function0 afterStep;

    public final TvGuideViewModel viewModel;

    public final Function1 onChannelSelected;

    public ChannelStepAction2(Function0 beforeStep, List channels, int index, Function0 afterStep, TvGuideViewModel viewModel, Function1 onChannelSelected, int variant) {
        this.variant = variant;
        this.beforeStep = beforeStep;
        this.channels = channels;
        this.index = index;
        this.afterStep = afterStep;
        this.viewModel = viewModel;
        this.onChannelSelected = onChannelSelected;
    }

    @Override
    public final Object invoke() {
        // variant 0 steps to the previous channel, any other to the next one
        switch (this.variant) {
            default:
                this.beforeStep.invoke();
                int nextIndex = this.index + 1;
                List usedChannels = this.channels;
                // The target index is capped at the last index of channels, so stepping forward from the end
                // looks up that bound again rather than moving past it.
                Channel nextChannel = (Channel) kotlin.collections.CollectionsKt.getOrNull(usedChannels, nextIndex > kotlin.collections.CollectionsKt.getLastIndex(usedChannels) ? kotlin.collections.CollectionsKt.getLastIndex(usedChannels) : nextIndex);
                // Null only when the clamped index misses the list. For an empty list the cap
                // gives getLastIndex of -1, so getOrNull returns null and nothing is selected.
                if (nextChannel != null) {
                    this.viewModel.setActiveChannel(nextChannel);
                    this.onChannelSelected.invoke(nextChannel);
                }
                // Runs even when no channel was found.
                this.afterStep.invoke();
                return Unit.INSTANCE;
            case 0:
                this.beforeStep.invoke();
                int prevIndex = this.index - 1;
                // Stepping back from index 0 clamps to 0 and reselects the first channel. An index
                // beyond the list still yields null here, since only the lower bound is clamped.
                Channel prevChannel = (Channel) kotlin.collections.CollectionsKt.getOrNull(this.channels, prevIndex < 0 ? 0 : prevIndex);
                if (prevChannel != null) {
                    this.viewModel.setActiveChannel(prevChannel);
                    this.onChannelSelected.invoke(prevChannel);
                }
                this.afterStep.invoke();
                return Unit.INSTANCE;
        }
    }
}
