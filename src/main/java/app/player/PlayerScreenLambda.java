/*
 * Replays either the resume layer (variant 0) or the rename dialog (variant 1) with captured
 * arguments, so Compose can restart that composable on recomposition. Both share the fullscreen
 * flag and a long timestamp. The three object slots hold a player, view model and channel in
 * variant 0, and a name, rename callback and dismiss callback in variant 1.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;

import app.solvitix.SolviTixKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
public final class PlayerScreenLambda implements Function2 {
    public final int $variant;
    public final Object $subject;
    public final boolean $isFullscreen;
    /**
     * Kept as a primitive field so both variants receive the same long without boxing.
     */
    public final long $nowTimestamp;
    public final Object $controller;
    public final Object $payload;
    public final int $$changed;

    /**
     * Variant 1: rename dialog. onRename goes in $controller and onDismiss in $payload.
     */
    public PlayerScreenLambda(String name, boolean isFullscreen, long nowTimestamp, Function1 onRename, Function0 onDismiss, int changed) {
        this.$variant = 1;
        this.$subject = name;
        this.$isFullscreen = isFullscreen;
        this.$nowTimestamp = nowTimestamp;
        this.$controller = onRename;
        this.$payload = onDismiss;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.$variant) {
            // Variant 0 casts its slots to player, view model and channel, in that order.
            case 0:
                {
                    ExoPlayer player = (ExoPlayer) this.$subject;
                    PlayerViewModel viewModel = (PlayerViewModel) this.$controller;
                    Channel currentChannel = (Channel) this.$payload;
                    Composer composer = (Composer) p0;
                    ((Integer) p1).intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    PlayerLayersKt.resumeLayer(this.$isFullscreen, this.$nowTimestamp, player, viewModel, currentChannel, composer, updateChangedFlags);
                    break;
                }
            // Any variant other than 0 is treated as the rename dialog and casts $subject to
            // String.
            default:
                {
                    String name = (String) this.$subject;
                    Function1 onRename = (Function1) this.$controller;
                    Function0 onDismiss = (Function0) this.$payload;
                    Composer composer2 = (Composer) p0;
                    ((Integer) p1).intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    SolviTixKt.showRenameDialog(name, this.$isFullscreen, this.$nowTimestamp, onRename, onDismiss, composer2, updateChangedFlags);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Variant 0: resume layer. The player goes in $subject, the view model in $controller and the
     * channel in $payload.
     */
    public PlayerScreenLambda(boolean isFullscreen, long nowTimestamp, ExoPlayer player, PlayerViewModel viewModel, Channel currentChannel, int changed) {
        this.$variant = 0;
        this.$isFullscreen = isFullscreen;
        this.$nowTimestamp = nowTimestamp;
        this.$subject = player;
        this.$controller = viewModel;
        this.$payload = currentChannel;
        this.$$changed = changed;
    }
}
