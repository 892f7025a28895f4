/*
 * Comparator over Channel objects that defers to a ChannelKeyFunction and turns to the
 * HomeViewModel only when that comparator reports the two as equal.
 */
package app.home;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.home.HomeViewModel;

import java.util.Comparator;

import app.solvitix.ChannelKeyFunction;

import ui.detail.i_2;

// breaks ties of the base comparator by live-now priority
public final class ChannelDedupeFilter implements Comparator {
    
    public final ChannelKeyFunction base;
    public final HomeViewModel viewModel;
    
    public ChannelDedupeFilter(ChannelKeyFunction base, HomeViewModel viewModel) {
        this.base = base;
        this.viewModel = viewModel;
    }
    
    @Override
    public final int compare(Object a, Object b) {
        int baseResult = base.compare(a, b);
        // A non-zero base result is final. liveNowPriority is called only on ties, once per
        // channel, with the group name and the name, and the two Integer results go to i_2.b in a,
        // b order.
        if (baseResult != 0) return baseResult;
        Channel channelA = (Channel) a;
        Channel channelB = (Channel) b;
        Integer priorityA = viewModel.liveNowPriority(channelA.getGroupName(), channelA.getName());
        Integer priorityB = viewModel.liveNowPriority(channelB.getGroupName(), channelB.getName());
        return i_2.b(priorityA, priorityB);
    }
}
