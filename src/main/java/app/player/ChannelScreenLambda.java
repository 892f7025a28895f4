/*
 * Captures every argument of one PlayerScreen call, including its two changed-flag masks. When
 * invoked with a Composer, it calls PlayerScreen again with the same arguments, so Compose can
 * restart that composable during recomposition.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;

import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChannelScreenLambda implements Function2 {
    public final Channel channel;
    public final Function0 onSelect;
    public final List items;
    public final Function1 onPick;
    public final Channel currentChannel;
    public final Function0 onDismiss;
    public final String title;
    public final Function1 onSeek;
    public final Function0 onPlay;
    public final Function0 onPause;
    public final Function0 onBack;
    public final boolean isLive;
    public final Long duration;
    public final boolean isLoading;
    public final Map channelList;
    public final String subtitle;
    public final Function1 onAction;
    public final Function1 onRetry;
    public final PlayerViewModel viewModel;
    /**
     * First changed-flags mask. Only this one gets bit 0 set on restart.
     */
    public final int $$changed;
    /**
     * Second changed-flags mask, which covers the later parameters of the call. It is replayed
     * without the extra bit.
     */
    public final int $$changed1;

    /**
     * Arguments are stored in call order. keyEventHandler and keyEventHandler2 end up in onAction
     * and onRetry, and both masks go last.
     */
    public ChannelScreenLambda(Channel channel2, Function0 function0, List list, Function1 onPick, Channel currentChannel2, Function0 function1, String title, Function1 onSeek, Function0 function2, Function0 function3, Function0 function4, boolean isLive, Long duration, boolean isLoading, Map map, String subtitle, Function1 keyEventHandler, Function1 keyEventHandler2, PlayerViewModel viewModel, int i, int i2) {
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

    /**
     * Ignores the Int argument's value and returns Unit once PlayerScreen has been re-run.
     */
    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Integer) p1).getClass();
        // A stored mask of 4 becomes 5 here before updateChangedFlags normalizes it.
        int chan30 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        // Not OR-ed with 1, so the low bit of the second mask passes through unchanged.
        int chan31 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        // The argument order must match the constructor's field order exactly, or callbacks of the
        // same type, such as the several Function0 values, would be silently swapped.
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
        return kotlin.Unit.INSTANCE;
    }
}
