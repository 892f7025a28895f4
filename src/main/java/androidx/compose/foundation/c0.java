/*
 * A no-argument function that returns IndicationKt.a() when built with 0 and
 * OverscrollConfiguration_androidKt.a() for any other number.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;

public final class c0 implements Function0 {
    public final int e;

    public c0(int node) {
        this.e = node;
    }

    @Override
    public Object invoke() {
        switch (e) {
            case 0:
                return IndicationKt.a();
            default:
                return OverscrollConfiguration_androidKt.a();
        }
    }
}
