/*
 * Re-runs one of two composables with the arguments captured when it was first composed, choosing
 * which by variant. Several fields are typed Object or Function because each constructor fills
 * them with different types. The first constructor stores guide-screen strings, a focus requester,
 * a channel and a view model. The second fixes variant 2 and stores a Long and several Function0
 * callbacks in the same slots. invoke casts each slot back to the type its branch needs.
 */
package app.tvguide;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import app.ui.settings.SettingsPlaylistDialogs;
import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.livetv.TvGuideViewModel;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class GuideLambda implements Function2 {
    public final int variant;

    public final String title;

    /**
     * Holds a String for the guide screen and a Long for the dialog.
     */
    public final Object value;

    public final boolean isSelected;

    public final boolean isHidden;

    public final boolean isLive;

    public final Function0 onClick;

    /**
     * Holds a String under the first constructor and a Function0 under the second, hence the
     * Object type.
     */
    public final Object onLongPress;

    public final Object requester;

    /**
     * Holds a Function2 for the guide screen and a Function0 for the dialog.
     */
    public final Function callback;

    public final Function onDismiss;

    public final Object channel;

    /**
     * The only callback typed Function1 in both layouts, so it is passed without a cast.
     */
    public final Function1 onChannelChange;

    public final Object viewModel;

    /**
     * Change flags captured from the original call, forwarded in every branch.
     */
    public final int changedFlags;

    public final int changedFlagsNext;

    /**
     * Builds the guide-screen layout, so variant must be 0 or 1. Any other value sends invoke to
     * the default branch, where casting a non-null String in value to Long would throw
     * ClassCastException.
     */
    public GuideLambda(boolean isSelected, String title, String value, String onLongPress, FocusRequester requester, Function2 callback, Function0 onClick, Function1 onChannelChange, Function1 onDismiss, Channel channel, boolean isHidden, boolean isLive, TvGuideViewModel viewModel, int changedFlags, int changedFlagsNext, int variant) {
        this.variant = variant;
        this.isSelected = isSelected;
        this.title = title;
        this.value = value;
        this.onLongPress = onLongPress;
        this.requester = requester;
        this.callback = callback;
        this.onClick = onClick;
        this.onChannelChange = onChannelChange;
        this.onDismiss = onDismiss;
        this.channel = channel;
        this.isHidden = isHidden;
        this.isLive = isLive;
        this.viewModel = viewModel;
        this.changedFlags = changedFlags;
        this.changedFlagsNext = changedFlagsNext;
    }

    /**
     * Builds the dialog layout and always sets variant 2, so invoke takes the default branch.
     */
    public GuideLambda(String title, Long value, boolean isSelected, boolean isHidden, boolean isLive, Function0 onClick, Function0 onLongPress, Function0 requester, Function0 callback, Function0 onDismiss, Function0 channel, Function1 onChannelChange, Function0 viewModel, int changedFlags, int changedFlagsNext) {
        this.variant = 2;
        this.title = title;
        this.value = value;
        this.isSelected = isSelected;
        this.isHidden = isHidden;
        this.isLive = isLive;
        this.onClick = onClick;
        this.onLongPress = onLongPress;
        this.requester = requester;
        this.callback = callback;
        this.onDismiss = onDismiss;
        this.channel = channel;
        this.onChannelChange = onChannelChange;
        this.viewModel = viewModel;
        this.changedFlags = changedFlags;
        this.changedFlagsNext = changedFlagsNext;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // variants 0 and 1 recompose the guide screen, any other the playlist options dialog
        switch (this.variant) {
            case 0:
                Composer it = (Composer) obj;
                String str = (String) this.value;
                String str2 = (String) this.onLongPress;
                FocusRequester focusRequester = (FocusRequester) this.requester;
                Function2 lambda = (Function2) this.callback;
                Function1 lambda2 = (Function1) this.onDismiss;
                Channel channel = (Channel) this.channel;
                TvGuideViewModel tvGuideViewModel = (TvGuideViewModel) this.viewModel;
                // The first flag word gets its lowest bit set before updateChangedFlags, while the
                // second is only passed through it. Branch 1 repeats this call exactly.
                TvGuideScreenKt.TvGuideScreen(this.isSelected, this.title, str, str2, focusRequester, lambda, this.onClick, this.onChannelChange, lambda2, channel, this.isHidden, this.isLive, tvGuideViewModel, it, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsNext));
                return Unit.INSTANCE;
            case 1:
                Composer it3 = (Composer) obj;
                String str3 = (String) this.value;
                String str4 = (String) this.onLongPress;
                FocusRequester focusRequester2 = (FocusRequester) this.requester;
                Function2 lambda3 = (Function2) this.callback;
                Function1 lambda4 = (Function1) this.onDismiss;
                Channel channel2 = (Channel) this.channel;
                TvGuideViewModel tvGuideViewModel2 = (TvGuideViewModel) this.viewModel;
                TvGuideScreenKt.TvGuideScreen(this.isSelected, this.title, str3, str4, focusRequester2, lambda3, this.onClick, this.onChannelChange, lambda4, channel2, this.isHidden, this.isLive, tvGuideViewModel2, it3, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsNext));
                return Unit.INSTANCE;
            default:
                Composer it5 = (Composer) obj;
                String str5 = this.title;
                // Cast back from Object; a null value stays null through the cast.
                Long l = (Long) this.value;
                boolean z = this.isSelected;
                boolean z2 = this.isHidden;
                boolean z3 = this.isLive;
                Function0 nodeFactory = this.onClick;
                Function0 nodeFactory2 = (Function0) this.onLongPress;
                Function0 nodeFactory3 = (Function0) this.requester;
                Function0 nodeFactory4 = (Function0) this.callback;
                Function0 nodeFactory5 = (Function0) this.onDismiss;
                Function0 nodeFactory6 = (Function0) this.channel;
                Function0 nodeFactory7 = (Function0) this.viewModel;
                // Arguments follow the dialog's parameter order, with onChannelChange as the one
                // Function1, in the twelfth slot.
                SettingsPlaylistDialogs.playlistOptionsDialog(str5, l, z, z2, z3, nodeFactory, nodeFactory2, nodeFactory3, nodeFactory4, nodeFactory5, nodeFactory6, this.onChannelChange, nodeFactory7, it5, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsNext));
                return Unit.INSTANCE;
        }
    }
}
