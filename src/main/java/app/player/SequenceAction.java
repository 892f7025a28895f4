package app.player;

import m5.NodeFactory;
import s4.Unit;

/**
 * Action that calls first and then second; every variant does the same, so the number has no
 * effect on behaviour.
 */
public final class SequenceAction implements NodeFactory {
    public final int variant;
    public final NodeFactory first;
    public final NodeFactory second;

    public SequenceAction(NodeFactory nodeFactory, NodeFactory nodeFactory2, int i) {
        this.variant = i;
        this.first = nodeFactory;
        this.second = nodeFactory2;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Order matters: second runs only after first returns, and if first throws, second
                // does not run.
                this.first.invoke();
                this.second.invoke();
                break;
            case 1:
                this.first.invoke();
                this.second.invoke();
                break;
            case 2:
                this.first.invoke();
                this.second.invoke();
                break;
            case 3:
                this.first.invoke();
                this.second.invoke();
                break;
            case 4:
                this.first.invoke();
                this.second.invoke();
                break;
            case 5:
                this.first.invoke();
                this.second.invoke();
                break;
            default:
                this.first.invoke();
                this.second.invoke();
                break;
        }
        return Unit.INSTANCE;
    }
}
