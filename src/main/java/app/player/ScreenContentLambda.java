package app.player;

import android.content.SharedPreferences;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.media3.exoplayer.ExoPlayer;

import app.backtotop.TvComponentsKt;
import app.epg.ChannelViewState;
import app.tvguide.TvGuideToolbar;
import app.ui.profile.AvatarUtils;

import com.almenix.tv.data.models.Channel;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Screen content lambda that wraps various composable parameters.
 */
public final class ScreenContentLambda implements Function2 {

    /**
     * First generic field.
     */
    public final Object first;

    /**
     * Second generic field.
     */
    public final Object second;

    /**
     * Third generic field.
     */
    public final Object third;

    /**
     * Fourth generic field.
     */
    public final Object fourth;

    /**
     * Fifth generic field.
     */
    public final Object fifth;

    /**
     * Boolean flag one.
     */
    public final boolean flag1;

    /**
     * Boolean flag two.
     */
    public final boolean flag2;

    /**
     * First int value; the changed flags in the list and channel variants.
     */
    public final int changed;

    /**
     * Second int value; the changed flags in the preview and toolbar variants.
     */
    public final int other;

    /**
     * Factory type identifier.
     */
    public final int type;

    /**
     * Creates a ScreenContentLambda with BoxScope variant.
     *
     * @param boxScope      the box scope
     * @param showPreview   flag for preview visibility
     * @param channels      list of channels
     * @param channelIndex  channel index
     * @param url           stream URL
     * @param showErrors    flag for error display
     * @param titleFlags    the shared preferences
     * @param infoFlags     the player
     * @param progress      composition changed flags
     */
    public ScreenContentLambda(final BoxScope boxScope,
                               final boolean showPreview,
                               final List channels,
                               final int channelIndex,
                               final String url,
                               final boolean showErrors,
                               final SharedPreferences titleFlags,
                               final ExoPlayer infoFlags,
                               final int progress) {
        // Each constructor sets its own type, and invoke depends on this type to cast the generic
        // fields correctly.
        this.type = 0;
        this.first = boxScope;
        this.flag1 = showPreview;
        this.second = channels;
        // In this variant changed holds the channel index and other holds the changed flags, so
        // invoke applies updateChangedFlags to other.
        this.changed = channelIndex;
        this.third = url;
        this.flag2 = showErrors;
        this.fourth = titleFlags;
        this.fifth = infoFlags;
        // The field names do not match their contents in this variant: fourth holds the
        // preferences and fifth holds the player.
        this.other = progress;
    }

    /**
     * Creates a ScreenContentLambda with ChannelViewState variant.
     *
     * @param channel        the channel to display
     * @param modifier        the modifier
     * @param viewState       the channel view state
     * @param showPrevious    flag for showing previous
     * @param focusRequester  the focus requester
     * @param showSelection   flag for showing selection
     * @param onChannelClick   click handler
     * @param changed         changed flags
     * @param other            other flags
     */
    public ScreenContentLambda(final Channel channel,
                               final Modifier modifier,
                               final ChannelViewState viewState,
                               final boolean showPrevious,
                               final FocusRequester focusRequester,
                               final boolean showSelection,
                               final Function0 onChannelClick,
                               final int changed,
                               final int other) {
        // Type 2 stores the values in parameter order, and changed holds the changed flags.
        this.type = 2;
        this.first = channel;
        this.second = modifier;
        this.third = viewState;
        this.flag1 = showPrevious;
        this.fourth = focusRequester;
        this.flag2 = showSelection;
        this.fifth = onChannelClick;
        this.changed = changed;
        this.other = other;
    }

    /**
     * Creates a ScreenContentLambda with FocusRequester variant.
     *
     * @param label          the label text
     * @param showAction     flag for action display
     * @param focusRequester the focus requester
     * @param iconRes        the icon resource
     * @param isEnabled      enabled state
     * @param onClick        click handler
     * @param onLongClick    long click handler
     * @param onFocusChange  focus change handler
     * @param other          changed flags
     */
    public ScreenContentLambda(final String label,
                               final boolean showAction,
                               final FocusRequester focusRequester,
                               final int iconRes,
                               final boolean isEnabled,
                               final Function1 onClick,
                               final Function0 onLongClick,
                               final Function0 onFocusChange,
                               final int other) {
        this.type = 3;
        this.third = label;
        this.flag1 = showAction;
        // The fields are filled out of order here: the label goes in third, the focus requester in
        // first, and the icon resource in changed.
        this.first = focusRequester;
        // Since changed holds the icon resource in this variant, invoke passes it as a plain value
        // and takes the flags from other.
        this.changed = iconRes;
        this.flag2 = isEnabled;
        this.second = onClick;
        this.fourth = onLongClick;
        this.fifth = onFocusChange;
        // In this variant other holds the changed flags, and invoke gives it the force-recompose
        // bit.
        this.other = other;
    }

    /**
     * Creates a ScreenContentLambda with channel list variant.
     *
     * @param channels        the channel list
     * @param onFilterChange  filter change handler
     * @param onRefresh       refresh handler
     * @param onEpgRefresh    EPG refresh handler
     * @param onControlsShow  controls show handler
     * @param isEnabled       enabled state
     * @param showPanel       panel visibility
     * @param changed         changed flags
     * @param other            other flags
     */
    public ScreenContentLambda(final List channels,
                               final Function1 onFilterChange,
                               final Function0 onRefresh,
                               final Function0 onEpgRefresh,
                               final Function0 onControlsShow,
                               final boolean isEnabled,
                               final boolean showPanel,
                               final int changed,
                               final int other) {
        this.type = 1;
        this.second = channels;
        // The list goes in second and the filter handler in first, and case 1 of invoke reads them
        // back in that order.
        this.first = onFilterChange;
        this.third = onRefresh;
        this.fourth = onEpgRefresh;
        this.fifth = onControlsShow;
        this.flag1 = isEnabled;
        this.flag2 = showPanel;
        this.changed = changed;
        this.other = other;
    }

    /**
     * Renders the composable based on the variant type.
     *
     * @param composer    the composer instance
     * @param changedFlag the changed flags
     * @return Unit
     */
    @Override
    public Object invoke(final Object composer, final Object changedFlag) {
        // Every branch casts the generic fields to the types its constructor stored, so changing
        // the field layout in one constructor breaks its branch here.
        switch (type) {
            case 0:
                // The preview and toolbar branches take their flags from other, while the list and
                // channel branches take them from changed and pass other on as the second flags
                // value.
                PlayerPreview.previewLayer((BoxScope) first, flag1, (List) second, changed,
                    (String) third, flag2, (SharedPreferences) fourth,
                    (ExoPlayer) fifth, (Composer) composer,
                    RecomposeScopeImplKt.updateChangedFlags(other | 1));
                break;
            case 1:
                // The list branch passes changed with bit 1 set as the first flags value, then
                // other unchanged.
                AvatarUtils.AvatarList((List) second, (Function1) first,
                    (Function0) third, (Function0) fourth, (Function0) fifth,
                    flag1, flag2, (Composer) composer,
                    RecomposeScopeImplKt.updateChangedFlags(changed | 1), other);
                break;
            case 2:
                TvComponentsKt.ChannelCard((Channel) first, (Modifier) second, (ChannelViewState) third,
                    flag1, (FocusRequester) fourth, flag2, (Function0) fifth,
                    (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), other);
                break;
            default:
                TvGuideToolbar.tvToolbarRow((String) third, flag1, (FocusRequester) first,
                    changed, flag2, (Function1) second, (Function0) fourth,
                    (Function0) fifth, (Composer) composer,
                    RecomposeScopeImplKt.updateChangedFlags(other | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
