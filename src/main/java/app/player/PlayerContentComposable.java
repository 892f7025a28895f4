/*
 * Stores every argument of the player's settings layer and, when called with a Composer, passes
 * them to PlayerControlsHostKt.SettingsLayer. The constructor takes the parameters in the same
 * order the target expects; invoke adds the composer and two flag words. The Integer argument is
 * only null-checked.
 */
package app.player;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.ui.player.PlayerViewModel;

public final class PlayerContentComposable implements kotlin.jvm.functions.Function2 {
    /**
     * changed and changed1 become the target's two trailing flag arguments, in that order.
     */
    public final int changed;
    public final int changed1;
    public final BoxScope boxScope;
    public final boolean enabled;
    public final int height;
    public final int padding;
    public final ExoPlayer player;
    public final kotlin.jvm.functions.Function1 onSwipeLeft;
    public final kotlin.jvm.functions.Function1 onSwipeRight;
    public final kotlin.jvm.functions.Function0 onAction;
    public final int offset;
    public final boolean showOverlay;
    public final PlayerViewModel viewModel;
    public final int width;

    public PlayerContentComposable(BoxScope boxScope, boolean z, PlayerViewModel playerViewModel, ExoPlayer exoPlayer, int i, int i2, int i3, int i4, kotlin.jvm.functions.Function1 handler, kotlin.jvm.functions.Function1 handler2, kotlin.jvm.functions.Function0 action, boolean z2, int i5, int i6) {
        this.boxScope = boxScope;
        this.enabled = z;
        this.viewModel = playerViewModel;
        this.player = exoPlayer;
        this.width = i;
        this.height = i2;
        this.padding = i3;
        this.offset = i4;
        this.onSwipeLeft = handler;
        this.onSwipeRight = handler2;
        this.onAction = action;
        this.showOverlay = z2;
        this.changed = i5;
        this.changed1 = i6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Only the first word gets 1 OR-ed in, e.g. 0x10 becomes 0x11 before updateChangedFlags;
        // changed1 passes through updateChangedFlags without it.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updatedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        PlayerControlsHostKt.SettingsLayer(this.boxScope, this.enabled, this.viewModel, this.player, this.width, this.height, this.padding, this.offset, this.onSwipeLeft, this.onSwipeRight, this.onAction, this.showOverlay, composer, updatedFlags, updatedFlags1);
        return kotlin.Unit.INSTANCE;
    }
}
