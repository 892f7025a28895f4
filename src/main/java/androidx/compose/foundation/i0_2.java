/*
 * Captures two ints and one object and, on invoke, passes them with the argument to ScrollNode.c
 * when e is 0, or to MultiParagraph.a for any other value.
 */
package androidx.compose.foundation;

import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.text.MultiParagraph;
import androidx.compose.ui.text.ParagraphInfo;

import kotlin.jvm.functions.Function1;

public final class i0_2 implements Function1 {
    public final int e;
    public final Object h;
    public final int f;
    public final int g;

    public i0_2(int first, int second, int type, Object boundArg) {
        this.e = type;
        this.h = boundArg;
        this.f = first;
        this.g = second;
    }

    @Override
    public Object invoke(Object argument) {
        switch (e) {
            case 0:
                // Both helpers take the object first and then f and g, even though the constructor
                // takes the two ints before the object.
                return ScrollNode.c((Placeable) h, f, g, (Placeable.PlacementScope) argument);
            default:
                return MultiParagraph.a((Path) h, f, g, (ParagraphInfo) argument);
        }
    }
}
