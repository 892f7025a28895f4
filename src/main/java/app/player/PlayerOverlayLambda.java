/*
 * Captures the arguments of one multi-view cell call and replays it with a Composer so Compose can
 * restart that cell during recomposition.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.data.models.Channel;
import kotlin.jvm.functions.Function2;

public final class PlayerOverlayLambda implements Function2 {
    public final int index;

    public final ExoPlayer player;

    public final Channel channel;

    public final boolean isFocused;

    public final Modifier modifier;

    public final boolean isMuted;

    public final int $$changed;

    /**
     * Default-parameter mask, passed through unchanged on restart, unlike $$changed.
     */
    public final int $$default;

    public PlayerOverlayLambda(int index, ExoPlayer exoPlayer, Channel channel2, boolean isFocused, Modifier modifier, boolean isMuted, int changed, int defaults) {
        this.index = index;
        this.player = exoPlayer;
        this.channel = channel2;
        this.isFocused = isFocused;
        this.modifier = modifier;
        this.isMuted = isMuted;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Integer) p1).getClass();
        // The Int argument's value is ignored. The changed mask gets bit 0 set and is normalized,
        // while $$default is forwarded as captured.
        MultiViewScreenKt.multiViewCell(
                this.index,
                this.player,
                this.channel,
                this.isFocused,
                this.modifier,
                this.isMuted,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1),
                this.$$default
        );
        return kotlin.Unit.INSTANCE;
    }
}
