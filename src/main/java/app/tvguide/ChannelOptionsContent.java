/*
 * Stores every argument of a channel options popup call so the call can be run again later with
 * only a Composer. The constructor copies the channel, its EPG entry, four flags, the group list,
 * seven callbacks and two change-flag words into final fields. invoke reads them back in the same
 * order, prepares the flag words and calls TvGuideOverlays.showChannelOptionsPopup. The second
 * invoke argument is never read.
 */
package app.tvguide;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.data.models.EpgEntry;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChannelOptionsContent implements Function2 {
    public final Channel $channel;
    public final EpgEntry $epg;
    public final boolean $isFavorite;
    public final boolean $isActive;
    public final List $groups;
    public final boolean $isLive;
    public final boolean $canCatchUp;
    public final Function0 $onFavoriteClick;
    public final Function0 $onAddToGroupClick;
    public final Function0 $onHideClick;
    public final Function0 $onRenameClick;
    public final Function0 $onShareClick;
    public final Function1 $onGroupSelected;
    public final Function0 $onDismiss;
    /**
     * Two flag words cover fourteen captured values because Compose packs ten parameters per int,
     * so $changed1 covers the last four, $onRenameClick through $onDismiss.
     */
    public final int $changed;
    public final int $changed1;

    public ChannelOptionsContent(final Channel channel, final EpgEntry epg, final boolean isFavorite, final boolean isActive, final List groups, final boolean isLive, final boolean canCatchUp, final Function0 onFavoriteClick, final Function0 onAddToGroupClick, final Function0 onHideClick, final Function0 onRenameClick, final Function0 onShareClick, final Function1 onGroupSelected, final Function0 onDismiss, final int changed, final int changed1) {
        this.$channel = channel;
        this.$epg = epg;
        this.$isFavorite = isFavorite;
        this.$isActive = isActive;
        this.$groups = groups;
        this.$isLive = isLive;
        this.$canCatchUp = canCatchUp;
        this.$onFavoriteClick = onFavoriteClick;
        this.$onAddToGroupClick = onAddToGroupClick;
        this.$onHideClick = onHideClick;
        this.$onRenameClick = onRenameClick;
        this.$onShareClick = onShareClick;
        this.$onGroupSelected = onGroupSelected;
        this.$onDismiss = onDismiss;
        this.$changed = changed;
        this.$changed1 = changed1;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1) {
        final Composer composer = (Composer) p0;
        // Setting the lowest bit before updateChangedFlags marks the first word as a forced run,
        // so the popup body executes instead of skipping. Only the first word gets this bit.
        final int n = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 0x1);
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed1);
        // Arguments go out in capture order. The Function0 click handlers sit side by side, so
        // reordering them compiles but swaps their actions.
        TvGuideOverlays.showChannelOptionsPopup(this.$channel, this.$epg, this.$isFavorite, this.$isActive, this.$groups, this.$isLive, this.$canCatchUp, this.$onFavoriteClick, this.$onAddToGroupClick, this.$onHideClick, this.$onRenameClick, this.$onShareClick, this.$onGroupSelected, this.$onDismiss, composer, n, updateChangedFlags);
        // Function2 must return an Object, so Unit stands in for no result.
        return Unit.INSTANCE;
    }
}
