/*
 * Captures a string and, given a semantics receiver, calls one of three static helpers with the
 * string first: BasicTooltipKt.e for 0, CanvasKt.b for 1 and ImageKt.b for any other value.
 */
package androidx.compose.foundation;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import kotlin.jvm.functions.Function1;

public final class i_2 implements Function1 {
    public final int e;
    public final String f;

    public i_2(String boundArg, int type) {
        this.e = type;
        this.f = boundArg;
    }

    @Override
    public Object invoke(Object argument) {
        switch (e) {
            case 0:
                return BasicTooltipKt.e(this.f, (SemanticsPropertyReceiver) argument);
            case 1:
                return CanvasKt.b(this.f, (SemanticsPropertyReceiver) argument);
            default:
                return ImageKt.b(this.f, (SemanticsPropertyReceiver) argument);
        }
    }
}
