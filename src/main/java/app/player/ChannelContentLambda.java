/*
 * Holds the arguments for one of four composable calls and replays that call when invoked with a
 * Composer and an Int, so Compose can restart the composable on recomposition. Each constructor
 * fixes $variant (0 channel info, 1 channel list, 2 channel groups, 3 one-time tooltip) and stores
 * its arguments in the shared generic slots subject, data, extra, model and handler. invoke
 * switches on $variant and casts each slot back to the type that variant's constructor stored. The
 * slot a value lands in differs between variants, so a constructor and its switch case must always
 * be edited together.
 */
package app.player;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;

import java.util.List;
import java.util.Map;

import app.backtotop.OneTimeTooltip;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
public final class ChannelContentLambda implements Function2 {
    /**
     * Chooses the branch in invoke; each constructor sets it to a fixed value from 0 to 3.
     */
    public final int $variant;
    /**
     * These five slots are reused across variants with different types, for example subject is a
     * BoxScope in variant 2 but a String in variant 3.
     */
    public final Object subject;
    public final boolean $isFullscreen;
    public final Object data;
    public final Object extra;
    public final Object model;
    public final Object handler;
    /**
     * Changed-flags mask captured from the original call and replayed on every restart.
     */
    public final int $$changed;

    /**
     * Variant 2: channel groups layer. The BoxScope goes in subject, channels in data and groups
     * in extra.
     */
    public ChannelContentLambda(BoxScope boxScope, boolean isFullscreen, List channels, List groups, PlayerViewModel viewModel, Function1 onSelect, int changed) {
        this.$variant = 2;
        this.subject = boxScope;
        this.$isFullscreen = isFullscreen;
        this.data = channels;
        this.extra = groups;
        this.model = viewModel;
        this.handler = onSelect;
        this.$$changed = changed;
    }

    /**
     * The Int argument is only unboxed and its value is unused; every branch rebuilds its flags
     * from the stored $$changed and returns Unit.
     */
    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer;
        switch (this.$variant) {
            case 0:
                {
                    composer = (Composer) p0;
                    ((Integer) p1).getClass();
                    // Sets bit 0 of the stored mask before normalizing it with updateChangedFlags,
                    // as Compose restart blocks do; a stored mask of 6 becomes 7 before
                    // normalization.
                    int j = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    PlayerLayersKt.channelInfoLayer(
                            this.$isFullscreen,
                            (Channel) this.subject,
                            (ExoPlayer) this.data,
                            (PlayerViewModel) this.model,
                            (Function0) this.extra,
                            (Function0) this.handler,
                            composer,
                            j
                    );
                    break;
                }
            // Variant 1 reads the channel list from subject, the map from data and the selected id
            // from extra.
            case 1:
                {
                    composer = (Composer) p0;
                    ((Integer) p1).getClass();
                    int j2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    PlayerLayersKt.channelListLayer(
                            this.$isFullscreen,
                            (List) this.subject,
                            (PlayerViewModel) this.model,
                            (Map) this.data,
                            (String) this.extra,
                            (Function1) this.handler,
                            composer,
                            j2
                    );
                    break;
                }
            // Variant 2 passes the BoxScope receiver first, ahead of the fullscreen flag.
            case 2:
                {
                    composer = (Composer) p0;
                    ((Integer) p1).intValue();
                    int j3 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    PlayerLayersKt.channelGroupsLayer(
                            (BoxScope) this.subject,
                            this.$isFullscreen,
                            (List) this.data,
                            (List) this.extra,
                            (PlayerViewModel) this.model,
                            (Function1) this.handler,
                            composer,
                            j3
                    );
                    break;
                }
            // Any $variant other than 0 to 2 lands here; only the String constructor sets 3. The
            // strings come out of subject, data and model in key, title, message order.
            default:
                {
                    composer = (Composer) p0;
                    ((Integer) p1).getClass();
                    int j4 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    OneTimeTooltip.showOneTimeTooltip(
                            (String) this.subject,
                            (String) this.data,
                            (String) this.model,
                            this.$isFullscreen,
                            (Function0) this.extra,
                            (Alignment) this.handler,
                            composer,
                            j4
                    );
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Variant 3: one-time tooltip. Title goes in data and message in model, not in the slot order
     * used by the other variants.
     */
    public ChannelContentLambda(String key, String title, String message, boolean isFullscreen, Function0 onDismiss, Alignment alignment, int changed) {
        this.$variant = 3;
        this.subject = key;
        this.data = title;
        this.model = message;
        this.$isFullscreen = isFullscreen;
        this.extra = onDismiss;
        this.handler = alignment;
        this.$$changed = changed;
    }

    /**
     * Variant 0: channel info layer. The two Function0 callbacks are stored in extra and handler,
     * in that order.
     */
    public ChannelContentLambda(boolean isFullscreen, Channel channel, ExoPlayer player, PlayerViewModel viewModel, Function0 firstAction, Function0 secondAction, int changed) {
        this.$variant = 0;
        this.$isFullscreen = isFullscreen;
        this.subject = channel;
        this.data = player;
        this.model = viewModel;
        this.extra = firstAction;
        this.handler = secondAction;
        this.$$changed = changed;
    }

    /**
     * Variant 1: channel list layer. The map is stored in data and the selected id in extra.
     */
    public ChannelContentLambda(boolean isFullscreen, List channels, PlayerViewModel viewModel, Map channelMap, String selectedId, Function1 onSelect, int changed) {
        this.$variant = 1;
        this.$isFullscreen = isFullscreen;
        this.subject = channels;
        this.model = viewModel;
        this.data = channelMap;
        this.extra = selectedId;
        this.handler = onSelect;
        this.$$changed = changed;
    }
}
