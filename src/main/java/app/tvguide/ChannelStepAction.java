/*
 * Steps the guide's active channel one place back or forward in the filtered channel list when
 * invoked. Each call shows the overlay, finds the active channel's position by id, picks the
 * neighbour clamped to the list's ends, stores it in the view model and reports it through the
 * click callback, then leaves the panel.
 */
package app.tvguide;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.livetv.TvGuideViewModel;

import java.util.Iterator;
import java.util.List;

public final class ChannelStepAction implements kotlin.jvm.functions.Function0 {
    // 0 steps to the previous channel, any other value to the next one
    public final int direction;
    public final kotlin.jvm.functions.Function0 $revealOverlay;
    public final List $filteredChannels;
    public final kotlin.jvm.functions.Function0 $exitPanel;
    public final ChannelSelection $effectiveSelection;
    public final TvGuideViewModel $viewModel;
    public final kotlin.jvm.functions.Function1 $onChannelClick;

    public ChannelStepAction(kotlin.jvm.functions.Function0 revealOverlay, List list, kotlin.jvm.functions.Function0 exitPanel, ChannelSelection channelSelection, TvGuideViewModel tvGuideViewModel, kotlin.jvm.functions.Function1 onChannelClick, int direction) {
        this.direction = direction;
        this.$revealOverlay = revealOverlay;
        this.$filteredChannels = list;
        this.$exitPanel = exitPanel;
        this.$effectiveSelection = channelSelection;
        this.$viewModel = tvGuideViewModel;
        this.$onChannelClick = onChannelClick;
    }

    @Override
    public final Object invoke() {
        switch (this.direction) {
            case 0:
                {
                    this.$revealOverlay.invoke();
                    List list = this.$filteredChannels;
                    Iterator it = list.iterator();
                    int i = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            // No channel in the list has the active channel's id, or there is no
                            // active channel, so the position is -1.
                            i = -1;
                            break;
                        }
                        Channel channel = (Channel) it.next();
                        Channel channel2 = this.$effectiveSelection.activeChannel;
                        if (channel2 != null && channel.getId() == channel2.getId()) {
                            break;
                        }
                        i++;
                    }
                    // Clamped at the first entry: from index 3 the target is 2, from 0 it stays 0,
                    // and a missing channel (-1) gives -2, which becomes 0.
                    int i2 = i - 1;
                    if (i2 < 0) {
                        i2 = 0;
                    }
                    // getOrNull yields null only when the list is empty, so nothing is selected
                    // then.
                    Channel target = (Channel) kotlin.collections.CollectionsKt.getOrNull(list, i2);
                    if (target != null) {
                        this.$viewModel.setActiveChannel(target);
                        this.$onChannelClick.invoke(target);
                    }
                    // The panel is left whether or not a channel was chosen.
                    this.$exitPanel.invoke();
                    break;
                }
            default:
                {
                    this.$revealOverlay.invoke();
                    List list = this.$filteredChannels;
                    Iterator it = list.iterator();
                    int i = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            i = -1;
                            break;
                        }
                        Channel channel = (Channel) it.next();
                        Channel channel2 = this.$effectiveSelection.activeChannel;
                        if (channel2 != null && channel.getId() == channel2.getId()) {
                            break;
                        }
                        i++;
                    }
                    // Next position; a missing channel (-1) becomes 0, so stepping forward with no
                    // match picks the first channel.
                    i++;
                    int lastIndex = kotlin.collections.CollectionsKt.getLastIndex(list);
                    // Clamped at the last entry: with 5 channels, index 4 plus one is 5, which
                    // exceeds lastIndex 4, so the last channel is chosen again. An empty list has
                    // lastIndex -1, getOrNull returns null and nothing is selected.
                    Channel target = (Channel) kotlin.collections.CollectionsKt.getOrNull(list, i > lastIndex ? lastIndex : i);
                    if (target != null) {
                        this.$viewModel.setActiveChannel(target);
                        this.$onChannelClick.invoke(target);
                    }
                    this.$exitPanel.invoke();
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
