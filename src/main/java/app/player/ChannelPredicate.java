/*
 * A one-argument Boolean test that compares a fixed channel with the channel passed in. Variant 0
 * uses the player view model's stream comparison, and every other variant uses the TV guide view
 * model's channel comparison.
 */
package app.player;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.livetv.TvGuideViewModel;
import com.almenix.tv.ui.player.PlayerViewModel;
import kotlin.jvm.functions.Function1;

public final class ChannelPredicate implements Function1 {
    public final int variant;
    public final Channel channel;

    public ChannelPredicate(Channel channel, int i) {
        this.variant = i;
        this.channel = channel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                // The argument must be a Channel or null; anything else throws ClassCastException.
                return Boolean.valueOf(PlayerViewModel.isSameStream(this.channel, (Channel) obj));
            default:
                return Boolean.valueOf(TvGuideViewModel.isSameChannel(this.channel, (Channel) obj));
        }
    }
}
