/*
 * Wraps a Modifier.Node and, when invoked with no arguments, passes it to one of three static
 * helpers chosen by variant. Variant 0 casts the node to CombinedClickableNode, 1 to
 * MarqueeModifierNode, and any other value to ScrollableAreaNode.
 */
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;

public final class NodeActionLambda2 implements m5.a_2 {
    // Selects which node callback is invoked.
    public final int variant;
    public final Modifier.Node node;

    public NodeActionLambda2(int variant, Modifier.Node node) {
        this.variant = variant;
        this.node = node;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CombinedClickableNode.d((CombinedClickableNode) this.node);
            case 1:
                return MarqueeModifierNode$runAnimation$2.b((MarqueeModifierNode) this.node);
            default:
                // A node of the wrong class throws ClassCastException here at invoke time, not at
                // construction.
                return ScrollableAreaNode.a((ScrollableAreaNode) this.node);
        }
    }
}
