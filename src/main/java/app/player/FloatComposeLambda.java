/*
 * Captures the arguments of one SeekButtonIcon call so Compose can restart it. invoke casts the
 * composer, checks that the changed argument is an Integer while ignoring its value, then calls
 * SeekButtonIcon again with the stored values.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Compose restart lambda that re-invokes {@code SeekButtonIcon} with its captured arguments. */
public final class FloatComposeLambda implements Function2 {
    public final boolean visible;
    public final long lastFocusedId;
    public final float position;
    public final int changedMask;

    public FloatComposeLambda(long lastFocusedId, boolean visible, int changedMask, float position) {
        this.visible = visible;
        this.lastFocusedId = lastFocusedId;
        this.position = position;
        this.changedMask = changedMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Sets bit 0 of the captured mask before normalising it, so 2 becomes 3.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedMask | 1);
        SeekButtonKt.SeekButtonIcon(visible, lastFocusedId, position, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
