/*
 * A no-argument callback bound to one view model and one channel: variant 0 toggles the channel's
 * bookmark, any other variant toggles its favorite, and both return Unit.
 */
package app.player;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChannelToggleAction implements Function0 {
    public final int variant;
    public final PlayerViewModel viewModel;
    public final Channel channel;

    public ChannelToggleAction(PlayerViewModel playerViewModel, Channel channel, int i) {
        this.variant = i;
        this.viewModel = playerViewModel;
        this.channel = channel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.viewModel.toggleBookmark(this.channel);
                break;
            default:
                this.viewModel.toggleFavorite(this.channel);
                break;
        }
        return Unit.INSTANCE;
    }
}
