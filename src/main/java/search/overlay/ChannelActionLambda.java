/*
 * A single Function0 that holds four unrelated no-argument actions, chosen by variant. The fields
 * target, source and value hold the captured objects and are cast differently in each branch.
 * Variant 0 records a channel as last played and then calls a Function2. Variant 1 builds an e6.j.
 * Variant 2 passes an entry's channel and a list to a Function2. Variant 3 writes two
 * MutableStates.
 */
package search.overlay;

import androidx.compose.runtime.MutableState;

import b6.z0_2;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.search.SearchViewModel;

import java.util.ArrayList;

import kotlin.collections.b0;

import app.epg.ChannelEntry;
import kotlin.Unit;

public final class ChannelActionLambda implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final Object target;
    public final Object source;
    public final Object value;

    /**
     * Generic constructor: the object types must match what the chosen variant casts, or invoke
     * throws ClassCastException.
     */
    public ChannelActionLambda(Object obj, Object obj2, Object obj3, int variant) {
        this.variant = variant;
        this.target = obj;
        this.source = obj2;
        this.value = obj3;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        Object obj = this.value;
        Object obj2 = this.source;
        Object obj3 = this.target;
        switch (variant) {
            case 0:
                SearchViewModel searchViewModel = (SearchViewModel) obj2;
                Channel channel = (Channel) obj;
                // Last-played is stored before the callback runs, so the view model is already
                // updated even if the callback throws.
                searchViewModel.setLastPlayed(channel.getId());
                ((kotlin.jvm.functions.Function2) obj3).invoke(channel, b0.e);
                return Unit.INSTANCE;
            case 1:
                p7.v input = (p7.v) obj2;
                return new e6.j((e6.k_2) obj3, input, (z0_2) obj);
            case 2:
                ChannelEntry channelEntry = (ChannelEntry) obj2;
                ((kotlin.jvm.functions.Function2) obj3).invoke(channelEntry.channel, (ArrayList) obj);
                return Unit.INSTANCE;
            default:
                ((MutableState) obj2).setValue((Channel) obj);
                ((MutableState) obj3).setValue("Favorites");
                return Unit.INSTANCE;
        }
    }

    /**
     * For variant 3, value takes the channel, source the state that receives it, and target the
     * state that is set to "Favorites".
     */
    public ChannelActionLambda(Channel channel, MutableState mutableState, MutableState mutableState2) {
        this.variant = 3;
        this.value = channel;
        this.source = mutableState;
        this.target = mutableState2;
    }

    /**
     * For variant 0, the view model goes to source, the channel to value and the callback to
     * target.
     */
    public ChannelActionLambda(SearchViewModel searchViewModel, Channel channel, kotlin.jvm.functions.Function2 callback) {
        this.variant = 0;
        this.source = searchViewModel;
        this.value = channel;
        this.target = callback;
    }
}
