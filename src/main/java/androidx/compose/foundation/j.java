/*
 * Binds a tooltip state and a coroutine scope and calls BasicTooltipKt.h or BasicTooltipKt.b with
 * them. Which helper runs is set by the constructor's parameter order: passing state then scope
 * sets e to 0, and passing scope then state sets e to 1. Both helpers receive state first.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class j implements Function0 {
    public final int e;
    public final BasicTooltipState g;
    public final CoroutineScope f;

    public j(BasicTooltipState state, CoroutineScope scope) {
        this.e = 0;
        this.g = state;
        this.f = scope;
    }

    @Override
    public Object invoke() {
        switch (e) {
            case 0:
                return BasicTooltipKt.h(this.g, this.f);
            default:
                CoroutineScope scope = this.f;

                return BasicTooltipKt.b(this.g, scope);
        }
    }

    public j(CoroutineScope scope, BasicTooltipState state) {
        this.e = 1;
        this.f = scope;
        this.g = state;
    }
}
