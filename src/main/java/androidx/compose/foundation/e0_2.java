/*
 * Holds a magnifier node and, when invoked, returns the result of MagnifierNode.a, b or c on it
 * for type 0, 1 or any other value, in that order.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;

public final class e0_2 implements Function0 {
    public final int e;
    public final MagnifierNode f;

    public e0_2(MagnifierNode node, int type) {
        this.e = type;
        this.f = node;
    }

    @Override
    public Object invoke() {
        switch (e) {
            case 0:
                return MagnifierNode.a(f);
            case 1:
                return MagnifierNode.b(f);
            default:
                return MagnifierNode.c(f);
        }
    }
}
