/*
 * Captures the arguments of a GuideTopBar call so the bar can be composed again with only a
 * Composer. These cover the current channel and its two EPG entries, the next channel and its two,
 * status flags, the stream URL, the player and five callbacks. invoke rebuilds the two flag words
 * and forwards everything in constructor order, and its second argument is unused.
 */
package app.tvguide;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.data.models.EpgEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TvGuideRowContent implements Function2 {
    public final String $channelId;
    public final Channel $channel;
    /**
     * $currentEpg and $nextEpg belong to $channel, while $nextChannelEpg and $nextChannelNextEpg
     * belong to $nextChannel, and all four are the same type.
     */
    public final EpgEntry $currentEpg;
    public final EpgEntry $nextEpg;
    public final Channel $nextChannel;
    public final EpgEntry $nextChannelEpg;
    public final EpgEntry $nextChannelNextEpg;
    public final boolean $isFavorite;
    public final boolean $isLive;
    public final boolean $canCatchUp;
    public final String $streamUrl;
    public final ExoPlayer $player;
    public final boolean $showProgress;
    public final boolean $showControls;
    public final boolean $showFavorite;
    public final Function0 $onSelectChannel;
    public final Function0 $onToggleFavorite;
    public final Function0 $onOpenEpg;
    public final Function0 $onPlayPause;
    public final Function0 $onFullscreen;
    /**
     * Twenty captured values at ten per word need two words, with $changed covering $channelId
     * through $canCatchUp and $changed1 covering $streamUrl through $onFullscreen.
     */
    public final int $changed;
    public final int $changed1;

    /**
     * The flag parameter names are one apart from the fields, so changed2 is stored in $changed1.
     */
    public TvGuideRowContent(final String channelId, final Channel channel, final EpgEntry currentEpg, final EpgEntry nextEpg, final Channel nextChannel, final EpgEntry nextChannelEpg, final EpgEntry nextChannelNextEpg, final boolean isFavorite, final boolean isLive, final boolean canCatchUp, final String streamUrl, final ExoPlayer player, final boolean showProgress, final boolean showControls, final boolean showFavorite, final Function0 onSelectChannel, final Function0 onToggleFavorite, final Function0 onOpenEpg, final Function0 onPlayPause, final Function0 onFullscreen, final int changed, final int changed2) {
        // Plain assignments with no copying or checks, so the same Channel, EpgEntry and ExoPlayer
        // objects reach GuideTopBar on every replay.
        this.$channelId = channelId;
        this.$channel = channel;
        this.$currentEpg = currentEpg;
        this.$nextEpg = nextEpg;
        this.$nextChannel = nextChannel;
        this.$nextChannelEpg = nextChannelEpg;
        this.$nextChannelNextEpg = nextChannelNextEpg;
        this.$isFavorite = isFavorite;
        this.$isLive = isLive;
        this.$canCatchUp = canCatchUp;
        this.$streamUrl = streamUrl;
        this.$player = player;
        this.$showProgress = showProgress;
        this.$showControls = showControls;
        this.$showFavorite = showFavorite;
        this.$onSelectChannel = onSelectChannel;
        this.$onToggleFavorite = onToggleFavorite;
        this.$onOpenEpg = onOpenEpg;
        this.$onPlayPause = onPlayPause;
        this.$onFullscreen = onFullscreen;
        this.$changed = changed;
        this.$changed1 = changed2;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1) {
        final Composer composer = (Composer) p0;
        // The lowest bit goes only on the first word, as Compose's force marker, so the bar runs
        // instead of skipping on this call.
        final int n = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 0x1);
        // The second word keeps its captured bits and just passes through updateChangedFlags.
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed1);
        // Argument order must match GuideTopBar's parameters. Several neighbours share a type
        // (EpgEntry, boolean, Function0), so a swap still compiles but passes the wrong value.
        GuideTopBarKt.GuideTopBar(this.$channelId, this.$channel, this.$currentEpg, this.$nextEpg, this.$nextChannel, this.$nextChannelEpg, this.$nextChannelNextEpg, this.$isFavorite, this.$isLive, this.$canCatchUp, this.$streamUrl, this.$player, this.$showProgress, this.$showControls, this.$showFavorite, this.$onSelectChannel, this.$onToggleFavorite, this.$onOpenEpg, this.$onPlayPause, this.$onFullscreen, composer, n, updateChangedFlags);
        // Function2 requires an Object result, and Unit marks that none exists.
        return Unit.INSTANCE;
    }
}
