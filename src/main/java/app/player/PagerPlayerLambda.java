/*
 * Captures a composable call for Compose to restart, choosing by variant between the player video
 * surface (variant 0) and a pager item helper (any other value). In both cases target and extra
 * are cast to the types the branch needs, and index is passed as the second argument.
 */
package app.player;

import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Compose restart lambda for the player video surface or a pager item, selected by {@code variant}. */
public final class PagerPlayerLambda implements Function2 {
    public final int variant;
    public final Object target;
    /**
     * flags is the changed word for variant 0, but the pager helper receives it as a plain
     * argument next to the raw changed int.
     */
    public final int index;
    public final Object extra;
    public final int flags;

    public PagerPlayerLambda(int index, int flags, int variant, Object target, Object extra) {
        this.variant = variant;
        this.target = target;
        this.index = index;
        this.extra = extra;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                {
                    ExoPlayer player = (ExoPlayer) this.target;
                    MutableState state = (MutableState) this.extra;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).intValue();
                    // The intValue call above only unboxes changedArg. What reaches
                    // playerVideoSurface is flags with bit 0 set, so 0 becomes 1.
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                    PlayerLayersKt.playerVideoSurface(player, index, state, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    PagerLazyLayoutItemProvider itemProvider = (PagerLazyLayoutItemProvider) this.target;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return PagerLazyLayoutItemProvider.b(itemProvider, index, this.extra, flags, composer, changed);
                }
        }
    }
}
