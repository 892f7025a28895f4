/*
 * Function0 built around a ContinueWatchingEntry, a handler and a MutableState; the channel is
 * read from the entry each time invoke runs, not when the action is constructed.
 */
package app.home;

import androidx.compose.runtime.MutableState;

import com.almenix.tv.data.models.Channel;

// passes the entry's channel to the handler and clears the selection
public final class ChannelClickAction implements kotlin.jvm.functions.Function0 {
    
    public final kotlin.jvm.functions.Function1 onChannelSelected;
    public final ContinueWatchingEntry channelState;
    public final MutableState selection;
    public final int kind; // both kinds do the same
    
    public ChannelClickAction(kotlin.jvm.functions.Function1 handler, ContinueWatchingEntry state, MutableState selection, int kind) {
        this.kind = kind;
        this.onChannelSelected = handler;
        this.channelState = state;
        this.selection = selection;
    }
    
    @Override
    public final Object invoke() {
        // The handler runs before selection is set to null, so it can still read the earlier
        // selection value.
        switch (kind) {
            case 0:
                Channel channelA = channelState.channel;
                onChannelSelected.invoke(channelA);
                selection.setValue(null);
                break;
            default:
                Channel channelB = channelState.channel;
                onChannelSelected.invoke(channelB);
                selection.setValue(null);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
