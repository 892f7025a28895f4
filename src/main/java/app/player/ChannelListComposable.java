/*
 * Captures the arguments of a player channel panel call so the Compose runtime can run it again:
 * invoking it with a Composer replays PlayerChannelPanelsKt.inPlayerChannelPanel with the same
 * list, position, callbacks and marked set.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChannelListComposable implements Function2 {
    public final List items;
    public final int position;
    public final Function2 content;
    public final Function0 action;
    public final int count;
    public final Function1 handler;
    public final Set marked;
    /**
     * This is the caller's changed mask; invoke sets its lowest bit and passes it through
     * updateChangedFlags before the call.
     */
    public final int changed;

    public ChannelListComposable(List list, int i, Function2 effectBlock, Function0 nodeFactory, int i2, Function1 keyEventHandler, Set set, int i3) {
        this.items = list;
        this.position = i;
        this.content = effectBlock;
        this.action = nodeFactory;
        this.count = i2;
        this.handler = keyEventHandler;
        this.marked = set;
        this.changed = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        PlayerChannelPanelsKt.inPlayerChannelPanel(this.items, this.position, this.content, this.action, this.count, this.handler, this.marked, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
