/*
 * A no-argument callback with three behaviours that share generic fields. Variant 0 picks a value
 * for an int state and then clears a flag state. Variant 1 hands its fields to the TV guide
 * closed-caption toggle. Variant 2 either clears a state to null, or jumps the player to its
 * default position and sets a Boolean state to FALSE.
 */
package app.player;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.media3.exoplayer.ExoPlayer;

import app.tvguide.TvGuideOverlays;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
public final class PlayerEffectAction implements Function0 {
    public final int variant;
    public final boolean flag;
    public final Object primary;
    public final MutableState state;
    public final Object secondary;

    /**
     * Used for variants 0 and 1. For variant 0, primary and secondary must be MutableIntState; for
     * variant 1, they must be a Function1 and an ExoPlayer.
     */
    public PlayerEffectAction(boolean z, Object obj, Object obj2, MutableState mutableState, int i) {
        this.variant = i;
        this.flag = z;
        this.primary = obj;
        this.secondary = obj2;
        this.state = mutableState;
    }

    /**
     * Always variant 2; note that the second MutableState goes into secondary, while the first
     * becomes state.
     */
    public PlayerEffectAction(boolean z, ExoPlayer exoPlayer, MutableState mutableState, MutableState mutableState2) {
        this.variant = 2;
        this.flag = z;
        this.primary = exoPlayer;
        this.state = mutableState;
        this.secondary = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                ((MutableIntState) this.secondary).setIntValue(this.flag ? -1 : ((MutableIntState) this.primary).getIntValue());
                MultiViewScreenKt.setFlagValue(this.state, false);
                return Unit.INSTANCE;
            case 1:
                TvGuideOverlays.toggleClosedCaptions(this.flag, (Function1) this.primary, (ExoPlayer) this.secondary, this.state);
                return Unit.INSTANCE;
            default:
                ExoPlayer exoPlayer = (ExoPlayer) this.primary;
                MutableState mutableState = (MutableState) this.secondary;
                if (this.flag) {
                    this.state.setValue(null);
                } else {
                    exoPlayer.seekToDefaultPosition();
                    mutableState.setValue(Boolean.FALSE);
                }
                return Unit.INSTANCE;
        }
    }
}
