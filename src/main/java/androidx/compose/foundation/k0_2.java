/*
 * Returns a boxed boolean from a scroll state: ScrollState.c when type is 0 and ScrollState.a for
 * any other value.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;

public final class k0_2 implements Function0 {
    public final int e;
    public final ScrollState f;

    public k0_2(ScrollState state, int type) {
        this.e = type;
        this.f = state;
    }

    @Override
    public Object invoke() {
        return Boolean.valueOf(e != 0 ? ScrollState.a(f) : ScrollState.c(f));
    }
}
