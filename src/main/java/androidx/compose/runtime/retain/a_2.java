/*
 * Holds one target and a case index and, when invoked without arguments, passes the target to a
 * static call chosen by the index and returns that call's result. Indexes 0 to 3 cast the target
 * to KeyEventHandler for four RetainedEffectKt calls, and every other index casts it to
 * RetainContentPresenceIndicator.
 */
package androidx.compose.runtime.retain;

import functions.KeyEventHandler;
import functions.NodeFactory;

public final class a_2 implements NodeFactory {
    public final int e;
    public final Object f;

    public a_2(Object target, int caseIndex) {
        this.e = caseIndex;
        this.f = target;
    }

    @Override // functions.NodeFactory
    public final Object invoke() {
        switch (this.e) {
            case 0:
                return RetainedEffectKt.c((KeyEventHandler) this.f);
            case 1:
                return RetainedEffectKt.b((KeyEventHandler) this.f);
            case 2:
                return RetainedEffectKt.d((KeyEventHandler) this.f);
            case 3:
                return RetainedEffectKt.a((KeyEventHandler) this.f);
            default:
                return RetainContentPresenceIndicator.a((RetainContentPresenceIndicator) this.f);
        }
    }
}
