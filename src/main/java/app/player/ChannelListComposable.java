package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;
import java.util.Set;

import m5.EffectBlock;
import m5.KeyEventHandler;
import m5.NodeFactory;
import s4.Unit;

/**
 * Restart lambda that calls inPlayerChannelPanel again with the same captured arguments.
 */
public final class ChannelListComposable implements EffectBlock {
    public final List items;
    public final int position;
    public final EffectBlock content;
    public final NodeFactory action;
    public final int count;
    public final KeyEventHandler handler;
    public final Set marked;
    public final int changed;

    public ChannelListComposable(List list, int i, EffectBlock effectBlock, NodeFactory nodeFactory, int i2, KeyEventHandler keyEventHandler, Set set, int i3) {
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
        // OR-ing 1 into changed forces this call to recompose; the incoming int is ignored.
        PlayerChannelPanelsKt.inPlayerChannelPanel(this.items, this.position, this.content, this.action, this.count, this.handler, this.marked, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
