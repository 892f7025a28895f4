/*
 * Returns a boxed float read from a scroll node: ScrollNode.b for type 0 and ScrollNode.d for any
 * other value.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;

public final class j0_2 implements Function0 {
    public final int e;
    public final ScrollNode f;

    public j0_2(ScrollNode node, int type) {
        this.e = type;
        this.f = node;
    }

    @Override
    public Object invoke() {
        return Float.valueOf(e != 0 ? ScrollNode.d(f) : ScrollNode.b(f));
    }
}
