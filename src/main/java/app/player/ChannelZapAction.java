/*
 * Moves playback one channel back or forward through a captured channel list, as a no-argument
 * callback. invoke reads the current index from the captured UI state and looks up the neighbour
 * with getOrNull. If a neighbour exists, it updates the view model and then passes the new channel
 * to the change handler; otherwise nothing happens. The recording flag only adds a toast and never
 * blocks the switch.
 */
package app.player;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;

import java.util.List;

public final class ChannelZapAction implements kotlin.jvm.functions.Function0 {
    // 0: previous channel; otherwise: next channel.
    public final int kind;
    public final List channels;
    public final kotlin.jvm.functions.Function1 onChannelChanged;
    public final boolean recording;
    public final PlayerUiState state;
    public final PlayerViewModel viewModel;

    public ChannelZapAction(PlayerUiState playerUiState, List list, boolean z, PlayerViewModel playerViewModel, kotlin.jvm.functions.Function1 handler, int i) {
        this.kind = i;
        this.state = playerUiState;
        this.channels = list;
        this.recording = z;
        this.viewModel = playerViewModel;
        this.onChannelChanged = handler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // With currentChannelIndex 0 this is -1, and getOrNull returns null instead of
                // throwing, so zapping back from the first channel does nothing.
                int index = this.state.currentChannelIndex - 1;
                List list = this.channels;
                Channel channel = (Channel) kotlin.collections.CollectionsKt.getOrNull(list, index);
                if (channel != null) {
                    boolean isRecording = this.recording;
                    PlayerViewModel playerViewModel = this.viewModel;
                    // The toast is only a notice: the switch below runs whether or not recording
                    // is true.
                    if (isRecording) {
                        playerViewModel.showToast("Recording continues in background");
                    }
                    // The index is stored before showZap and the handler run, so both act after
                    // the view model already points at the new position; showZap also gets the
                    // list size, e.g. index 4 with size 10.
                    playerViewModel.setChannelIndex(index);
                    playerViewModel.showZap(channel, index, list.size());
                    this.onChannelChanged.invoke(channel);
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // At the last channel, e.g. index 9 in a 10-item list, this gives 10, getOrNull
                // returns null and the branch is skipped.
                int index = this.state.currentChannelIndex + 1;
                List list = this.channels;
                Channel channel = (Channel) kotlin.collections.CollectionsKt.getOrNull(list, index);
                if (channel != null) {
                    boolean isRecording = this.recording;
                    PlayerViewModel playerViewModel = this.viewModel;
                    if (isRecording) {
                        playerViewModel.showToast("Recording continues in background");
                    }
                    playerViewModel.setChannelIndex(index);
                    playerViewModel.showZap(channel, index, list.size());
                    this.onChannelChanged.invoke(channel);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
