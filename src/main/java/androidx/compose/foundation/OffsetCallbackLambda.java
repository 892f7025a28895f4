/*
 * Binds one CombinedClickableNode and, on each call, forwards the received Offset with that node
 * to one of three static callbacks. Variant 0 selects b, 1 selects c, and any other value selects
 * a.
 */
package androidx.compose.foundation;

import androidx.compose.ui.geometry.Offset;

public final class OffsetCallbackLambda implements m5.l_2 {
    // Selects which pointer callback is invoked.
    public final int variant;
    public final CombinedClickableNode node;

    public OffsetCallbackLambda(CombinedClickableNode node, int variant) {
        this.variant = variant;
        this.node = node;
    }

    @Override
    public final Object invoke(Object offset) {
        switch (this.variant) {
            case 0:
                return CombinedClickableNode$createPointerInputNodeIfNeeded$1.b(this.node, (Offset) offset);
            case 1:
                return CombinedClickableNode$createPointerInputNodeIfNeeded$1.c(this.node, (Offset) offset);
            default:
                return CombinedClickableNode$createPointerInputNodeIfNeeded$1.a(this.node, (Offset) offset);
        }
    }
}
