/*
 * Binds a clickable node so that calling invoke with no arguments runs one of two static helpers
 * on it: type 0 picks a, and any other value picks b.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;

public final class a_2 implements Function0 {
    public final int e;
    public final AbstractClickableNode f;

    public a_2(AbstractClickableNode node, int type) {
        this.e = type;
        this.f = node;
    }

    @Override
    public Object invoke() {
        switch (e) {
            case 0:
                return AbstractClickableNode.a(f);
            default:
                return AbstractClickableNode.b(f);
        }
    }
}
