/*
 * Combines two no-argument callbacks into one that runs the first, then the second, and returns
 * Unit. The variant number does not change the behaviour, since every branch makes the same two
 * calls in the same order.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SequenceAction implements Function0 {
    public final int variant;
    public final Function0 first;
    public final Function0 second;

    public SequenceAction(Function0 nodeFactory, Function0 nodeFactory2, int i) {
        this.variant = i;
        this.first = nodeFactory;
        this.second = nodeFactory2;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // The order is kept: if first throws, second does not run, and second always sees
                // the effects of first.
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
