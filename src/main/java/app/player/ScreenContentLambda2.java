/*
 * Replays one of five composable calls that share one shape: three object arguments, a Boolean
 * flag and a changed mask. Compose uses this to restart them during recomposition. $variant picks
 * the call, and item, action and callback are cast to that call's types. Only the profile-card
 * constructor fixes its own variant. The other two take it from the caller, so the caller must
 * pass a variant whose casts match the objects supplied.
 */
package app.player;

import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import com.almenix.tv.data.db.ProfileEntity;
import com.almenix.tv.data.models.Channel;
import com.almenix.tv.data.models.SportEvent;
import com.almenix.tv.ui.player.PlayerViewModel;

import app.ui.profile.AvatarUtils;
import transitions.LazyFactory;
import ui.sports.SportsEventCard;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ScreenContentLambda2 implements Function2 {
    /**
     * Selects the branch: 0 stream info overlay, 1 confirm dialog, 2 profile card, 3 visibility
     * transition, and any other value the sports event card.
     */
    public final int $variant;
    public final Object item;
    public final Object action;
    public final Object callback;
    public final boolean $isLandscape;
    public final int $$changed;

    /**
     * Fixes variant 2, so item must be a ProfileEntity and action a FocusRequester.
     */
    public ScreenContentLambda2(ProfileEntity profile, FocusRequester focusRequester, Function0 onClick, boolean isLandscape, int changed) {
        this.$variant = 2;
        this.item = profile;
        this.action = focusRequester;
        this.callback = onClick;
        this.$isLandscape = isLandscape;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.$variant) {
            // Variant 0 passes the flag first, then the channel, view model and Function1 handler.
            case 0:
                {
                    Channel channelWithParseTime = (Channel) this.item;
                    PlayerViewModel viewModel = (PlayerViewModel) this.action;
                    Function1 handler = (Function1) this.callback;
                    Composer composer = (Composer) p0;
                    ((Integer) p1).intValue();
                    int i5 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    PlayerLayersKt.StreamInfoOverlayWithParseTime(this.$isLandscape, channelWithParseTime, viewModel, handler, composer, i5);
                    break;
                }
            // Variant 1 reads a String message and two Function0 callbacks, passing them as
            // confirm then cancel.
            case 1:
                {
                    String message = (String) this.item;
                    Function0 onConfirm = (Function0) this.action;
                    Function0 onCancel = (Function0) this.callback;
                    Composer composer2 = (Composer) p0;
                    ((Integer) p1).getClass();
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    ConfirmDialogKt.confirmDialog(message, this.$isLandscape, onConfirm, onCancel, composer2, updatedFlags);
                    break;
                }
            // Variant 2 passes the flag after the callback, matching the profile card's parameter
            // order.
            case 2:
                {
                    ProfileEntity profile = (ProfileEntity) this.item;
                    FocusRequester focusRequester = (FocusRequester) this.action;
                    Function0 function0 = (Function0) this.callback;
                    Composer composer3 = (Composer) p0;
                    ((Integer) p1).getClass();
                    int i7 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    AvatarUtils.profileCard(
                            profile,
                            focusRequester,
                            function0,
                            this.$isLandscape,
                            composer3,
                            i7
                    );
                    break;
                }
            // Variant 3 reads the enter and exit transitions from item and action and the content
            // slot from callback.
            case 3:
                {
                    EnterTransition enterTransition = (EnterTransition) this.item;
                    ExitTransition exitTransition = (ExitTransition) this.action;
                    Function3 contentSlot = (Function3) this.callback;
                    Composer composer4 = (Composer) p0;
                    ((Integer) p1).intValue();
                    int i9 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    LazyFactory.visibilityTransition(this.$isLandscape, enterTransition, exitTransition, contentSlot, composer4, i9);
                    break;
                }
            // Any variant other than 0 to 3 treats item as a SportEvent; action becomes the click
            // callback and callback the focus callback.
            default:
                {
                    SportEvent sportEvent = (SportEvent) this.item;
                    Function0 onClick = (Function0) this.action;
                    Function0 onFocus = (Function0) this.callback;
                    Composer composer5 = (Composer) p0;
                    ((Integer) p1).getClass();
                    int updatedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    SportsEventCard.sportEventCard(sportEvent, this.$isLandscape, onClick, onFocus, composer5, updatedFlags2);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Variant is taken from the caller. Only variants whose invoke cast matches Function0
     * callbacks (1 and the sports card) fit this layout.
     */
    public ScreenContentLambda2(Object item, boolean isLandscape, Function0 firstAction, Function0 secondAction, int changed, int variant) {
        // For example, variant 4 with a SportEvent stores onClick in action and onFocus in
        // callback, which the default branch reads back in that order.
        this.$variant = variant;
        this.item = item;
        this.$isLandscape = isLandscape;
        this.action = firstAction;
        this.callback = secondAction;
        this.$$changed = changed;
    }

    /**
     * Caller-chosen variant for layouts whose callback is a screen state object, such as the stream
     * info overlay or the visibility transition.
     */
    public ScreenContentLambda2(boolean isLandscape, Object item, Object action, Object screenState, int changed, int variant) {
        // The Boolean-first parameter order is what tells this overload apart from the Function0
        // one at the call site.
        this.$variant = variant;
        this.$isLandscape = isLandscape;
        this.item = item;
        this.action = action;
        this.callback = screenState;
        this.$$changed = changed;
    }
}
