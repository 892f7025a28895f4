/*
 * A restart lambda for PlayerDialogs.ResumeDialog that keeps the position to show and the two
 * dialog callbacks. It replays the call with the Composer when the runtime recomposes it, passing
 * the changed mask through updateChangedFlags with its lowest bit set and ignoring the Integer
 * argument.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TimedComposable implements Function2 {
    public final long position;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final int changed;

    public TimedComposable(long j, Function0 nodeFactory, Function0 nodeFactory2, int i) {
        this.position = j;
        this.firstAction = nodeFactory;
        this.secondAction = nodeFactory2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        PlayerDialogs.ResumeDialog(this.position, this.firstAction, this.secondAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
