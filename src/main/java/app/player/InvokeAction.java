package app.player;

import callbacks.NodeFactory;

public final class InvokeAction implements NodeFactory {

    public final int kind;

    public final NodeFactory action;

    /**
     * Kind 0 allows a null action; any other kind requires it to be non-null.
     */
    public InvokeAction(int i, NodeFactory function0) {
        this.kind = i;
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        int variant = this.kind;
        switch (variant) {
            case 0:
                NodeFactory function0 = this.action;
                // A null action is skipped silently, not treated as an error.
                if (function0 != null) {
                    function0.invoke();
                }
                return s4.m0_2.a;
            default:
                // every other variant invokes the action directly
                this.action.invoke();
                return s4.m0_2.a;
        }
    }
}
