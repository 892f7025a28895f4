/*
 * Performs a channel menu action: it toggles the channel's pinned or hidden state on the shell
 * view model, then clears dismissState and stamps lastActionTime with the current time. The
 * variant fixed at construction picks the toggle, and both toggles receive the channel id together
 * with the channel's stream URL.
 */
package app.tvguide;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.shell.ShellViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChannelMenuAction implements Function0 {
    public final int variant;

    public final ShellViewModel shellViewModel;

    public final String channelId;

    public final Channel channel;

    public final MutableState dismissState;

    public final MutableLongState lastActionTime;

    public ChannelMenuAction(ShellViewModel shellViewModel, String channelId, Channel channel, MutableState dismissState, MutableLongState lastActionTime, int variant) {
        this.variant = variant;
        this.shellViewModel = shellViewModel;
        this.channelId = channelId;
        this.channel = channel;
        this.dismissState = dismissState;
        this.lastActionTime = lastActionTime;
    }

    @Override
    public final Object invoke() {
        // variant 0 toggles pinning, any other toggles hiding
        switch (this.variant) {
            case 0:
                this.shellViewModel.togglePinChannel(this.channelId, this.channel.getStreamUrl());
                // Cleared only after the toggle returns, so if the view model call throws,
                // dismissState keeps its value and no timestamp is written.
                this.dismissState.setValue(null);
                // Wall-clock epoch milliseconds, written last in both branches.
                this.lastActionTime.setLongValue(System.currentTimeMillis());
                return Unit.INSTANCE;
            default:
                this.shellViewModel.toggleHideChannel(this.channelId, this.channel.getStreamUrl());
                this.dismissState.setValue(null);
                this.lastActionTime.setLongValue(System.currentTimeMillis());
                return Unit.INSTANCE;
        }
    }
}
