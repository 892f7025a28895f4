/*
 * Stores the arguments of one MultiViewScreenKt.multiViewChannelPicker call so Compose can run
 * that call again later. invoke takes the composer, adjusts the stored flag word and forwards
 * every captured value in its original order. All fields are final, so each re-run receives
 * exactly the inputs captured at construction.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.data.models.Channel;

import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ChannelGroupContent implements kotlin.jvm.functions.Function2 {
    public final List items;
    public final Channel channel;
    public final int index;
    public final String title;
    public final boolean isExpanded;
    public final List groups;
    public final Map groupMap;
    public final int count;
    public final Function1 onItemClick;
    public final int flags;

    public ChannelGroupContent(List items, Channel channel, int index, String title, boolean isExpanded, List groups, Map groupMap, int count, Function1 onItemClick, int flags) {
        this.items = items;
        this.channel = channel;
        this.index = index;
        this.title = title;
        this.isExpanded = isExpanded;
        this.groups = groups;
        this.groupMap = groupMap;
        this.count = count;
        this.onItemClick = onItemClick;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // OR-ing in 1 sets the lowest bit, which Compose's change flags use to mark a forced run,
        // so the picker does not skip itself as unchanged.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        MultiViewScreenKt.multiViewChannelPicker(items, channel, index, title, isExpanded, groups, groupMap, count, onItemClick, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
