/*
 * A Function0 channel-click handler with three behaviours chosen by variant. Variant 0 marks the
 * channel as last played in the SearchViewModel, then passes the channel and the captured list to
 * onChannelClick. Variants 1 and 2 call onChannelClick with the channel and a list when it is
 * non-null; otherwise they fall back to a Function1 that takes only the channel. Variant 2 reads
 * its list from the current HomeState's liveNow.
 */
package search.overlay;

import androidx.compose.runtime.State;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.search.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeState;
import kotlin.Unit;

public final class ChannelClickAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final Object primary;
    public final Channel channel;
    public final kotlin.jvm.functions.Function2 onChannelClick;
    public final Object secondary;

    /**
     * Variant 0 constructor: primary holds the view model and secondary the list passed to the
     * callback.
     */
    public ChannelClickAction(SearchViewModel searchViewModel, Channel channel, kotlin.jvm.functions.Function2 onChannelClick, ArrayList channels) {
        this.variant = 0;
        this.primary = searchViewModel;
        this.channel = channel;
        this.onChannelClick = onChannelClick;
        this.secondary = channels;
    }

    /**
     * For variant 1, primary is the list and secondary the fallback Function1; for variant 2 and
     * above, primary is the fallback and secondary a State holding a HomeState.
     */
    public ChannelClickAction(kotlin.jvm.functions.Function2 onChannelClick, Channel channel, Object obj, Object obj2, int variant) {
        this.variant = variant;
        this.onChannelClick = onChannelClick;
        this.channel = channel;
        this.primary = obj;
        this.secondary = obj2;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        Channel channel = this.channel;
        kotlin.jvm.functions.Function2 callback = this.onChannelClick;
        Object obj = this.primary;
        switch (variant) {
            case 0:
                SearchViewModel searchViewModel = (SearchViewModel) obj;
                searchViewModel.setLastPlayed(channel.getId());
                callback.invoke(channel, (ArrayList) this.secondary);
                return Unit.INSTANCE;
            case 1:
                // A null onChannelClick is allowed here and sends the click to the one-argument
                // fallback.
                if (callback != null) {
                    callback.invoke(channel, (List) obj);
                } else {
                    ((kotlin.jvm.functions.Function1) this.secondary).invoke(channel);
                }
                return Unit.INSTANCE;
            default:
                if (callback != null) {
                    // The HomeState is read at click time, so the callback gets the current
                    // liveNow list, not one captured earlier.
                    callback.invoke(channel, ((HomeState) ((State) this.secondary).getValue()).liveNow);
                } else {
                    ((kotlin.jvm.functions.Function1) obj).invoke(channel);
                }
                return Unit.INSTANCE;
        }
    }
}
