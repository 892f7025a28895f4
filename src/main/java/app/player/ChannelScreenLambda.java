package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;

import java.util.List;
import java.util.Map;

import callbacks.EffectBlock;
import callbacks.KeyEventHandler;
import callbacks.NodeFactory;

/**
 * Restart lambda that holds every PlayerScreen argument so the screen can be recomposed with the
 * same inputs.
 */
public final class ChannelScreenLambda implements EffectBlock {
    public final Channel channel;
    public final NodeFactory onSelect;
    public final List items;
    public final KeyEventHandler onPick;
    public final Channel currentChannel;
    public final NodeFactory onDismiss;
    public final String title;
    public final KeyEventHandler onSeek;
    public final NodeFactory onPlay;
    public final NodeFactory onPause;
    public final NodeFactory onBack;
    public final boolean isLive;
    public final Long duration;
    public final boolean isLoading;
    public final Map channelList;
    public final String subtitle;
    public final KeyEventHandler onAction;
    public final KeyEventHandler onRetry;
    public final PlayerViewModel viewModel;
    public final int $$changed;
    public final int $$changed1;

    /**
     * Field order must match the PlayerScreen parameter list, since invoke passes them through
     * positionally.
     */
    public ChannelScreenLambda(Channel channel2, NodeFactory function0, List list, KeyEventHandler onPick, Channel currentChannel2, NodeFactory function1, String title, KeyEventHandler onSeek, NodeFactory function2, NodeFactory function3, NodeFactory function4, boolean isLive, Long duration, boolean isLoading, Map map, String subtitle, KeyEventHandler keyEventHandler, KeyEventHandler keyEventHandler2, PlayerViewModel viewModel, int i, int i2) {
        this.channel = channel2;
        this.onSelect = function0;
        this.items = list;
        this.onPick = onPick;
        this.currentChannel = currentChannel2;
        this.onDismiss = function1;
        this.title = title;
        this.onSeek = onSeek;
        this.onPlay = function2;
        this.onPause = function3;
        this.onBack = function4;
        this.isLive = isLive;
        this.duration = duration;
        this.isLoading = isLoading;
        this.channelList = map;
        this.subtitle = subtitle;
        this.onAction = keyEventHandler;
        this.onRetry = keyEventHandler2;
        this.viewModel = viewModel;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Integer) p1).getClass();
        // Only the first mask gets bit 0 set; the second one just goes through updateChangedFlags.
        int chan30 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        // The second changed mask covers parameters beyond those the first one can encode.
        int chan31 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        PlayerScreenKt.PlayerScreen(
                this.channel,
                this.onSelect,
                this.items,
                this.onPick,
                this.currentChannel,
                this.onDismiss,
                this.title,
                this.onSeek,
                this.onPlay,
                this.onPause,
                this.onBack,
                this.isLive,
                this.duration,
                this.isLoading,
                this.channelList,
                this.subtitle,
                this.onAction,
                this.onRetry,
                this.viewModel,
                composer,
                chan30,
                chan31
        );
        return s4.m0_2.a;
    }
}
