/*
 * Captures two values at construction and, when invoked with a third, passes all three to one of
 * five static helpers chosen by e. The captured pair is cast to that helper's types at invoke
 * time, not in the constructor, so a mismatched pair is only detected when the function runs.
 */
package androidx.compose.foundation;

import android.content.Context;

import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.interaction.PressInteraction;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.Outline;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;

import kotlin.jvm.functions.Function1;

public final class b_2 implements Function1 {
    public final int e;
    public final Object f;
    public final Object g;

    public b_2(Object boundArg1, Object boundArg2, int type) {
        this.e = type;
        this.f = boundArg1;
        this.g = boundArg2;
    }

    @Override
    public Object invoke(Object argument) {
        switch (e) {
            case 0:
                return AndroidExternalSurface_androidKt.b((Function1) f, (AndroidExternalSurfaceState) g, (Context) argument);
            case 1:
                return AbstractClickableNode.c((MutableInteractionSource) f, (PressInteraction.Cancel) g, (Throwable) argument);
            case 2:
                return BorderModifierNode.a((Path) f, (Brush) g, (ContentDrawScope) argument);
            case 3:
                return BorderModifierNode.e((Outline.Generic) f, (Brush) g, (ContentDrawScope) argument);
            // Any e other than 0 to 3 lands here, so for such an instance f must be a
            // MutableInteractionSource and g an Interaction.
            default:
                return FocusableNode.a((MutableInteractionSource) f, (Interaction) g, (Throwable) argument);
        }
    }
}
