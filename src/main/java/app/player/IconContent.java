/*
 * Holds the arguments of one PlayerControls.ControlIconButton call so Compose can run it again.
 * invoke unboxes the changed argument without using it, adjusts flagsA and passes flagsB through
 * as stored.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IconContent implements kotlin.jvm.functions.Function2 {
    public final ImageVector icon;
    public final String contentDescription;
    public final float alpha;
    public final long durationMillis;
    public final boolean isTinted;
    public final Function0 onClick;
    public final int flagsA;
    public final int flagsB;

    public IconContent(ImageVector icon, String contentDescription, float alpha, long durationMillis, boolean isTinted, Function0 onClick, int flagsA, int flagsB) {
        this.icon = icon;
        this.contentDescription = contentDescription;
        this.alpha = alpha;
        this.durationMillis = durationMillis;
        this.isTinted = isTinted;
        this.onClick = onClick;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The lowest bit is Compose's force marker; setting it makes the button run again instead
        // of skipping.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flagsA | 1);
        // flagsB is not passed through updateChangedFlags, so its bits reach the call exactly as
        // they were captured.
        PlayerControls.ControlIconButton(icon, contentDescription, alpha, durationMillis, isTinted, onClick, composer, changedFlags, this.flagsB);
        return Unit.INSTANCE;
    }
}
