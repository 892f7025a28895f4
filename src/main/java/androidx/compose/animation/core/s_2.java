/*
 * Adapts many one-argument static helpers to the single Function1 interface: each instance stores
 * a case number at construction, and invoke uses it to pick one helper, cast the untyped argument
 * to that helper's parameter type and return the helper's result as an Object. The number is
 * final, so a given instance routes every call to the same helper. Cases 0 to 28 each name a
 * helper, and every other value, negatives included, falls to the default branch.
 */
package androidx.compose.animation.core;

import androidx.compose.foundation.content.internal.ReceiveContentDragAndDropNode_androidKt;
import androidx.compose.foundation.draganddrop.CacheDrawScopeDragShadowCallback;
import androidx.compose.foundation.lazy.LazyListMeasureKt;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.foundation.lazy.grid.LazyGridMeasureKt;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.grid.LazyGridStateKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.foundation.selection.SelectableGroupKt;
import androidx.compose.foundation.text.selection.SelectionMagnifierKt;
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.retain.RetainedValuesStoreRegistry;
import androidx.compose.runtime.snapshots.GlobalSnapshot;
import androidx.compose.runtime.snapshots.SnapshotIdSet;
import androidx.compose.runtime.snapshots.SnapshotKt;
import androidx.compose.ui.draganddrop.DragAndDropEvent;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.AnnotatedStringKt;
import androidx.compose.ui.text.MultiParagraphKt;
import androidx.compose.ui.text.ParagraphInfo;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.unit.IntSize;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class s_2 implements Function1 {
    // Selects which body invoke runs.
    public final int e;

    /**
     * No range check is done here, so an out-of-range type is not rejected but quietly selects the
     * default branch when invoke runs.
     */
    public s_2(int type) {
        this.e = type;
    }

    @Override
    public Object invoke(Object argument) {
        // Each case casts before calling, so an argument of the wrong runtime type throws
        // ClassCastException here rather than inside the helper. A null argument passes every cast
        // and goes on to the helper.
        switch (e) {
            case 0:
                // Cases 0 to 5 take animation vectors, IntSize or Rect, and the result comes back
                // typed only as Object.
                return VectorConvertersKt.m((AnimationVector2D) argument);
            case 1:
                return VectorConvertersKt.a((IntSize) argument);
            case 2:
                return VectorConvertersKt.h((AnimationVector2D) argument);
            case 3:
                return VectorConvertersKt.r((Rect) argument);
            case 4:
                return VectorConvertersKt.q((AnimationVector4D) argument);
            case 5:
                return VectorConvertersKt.j((AnimationVector1D) argument);
            case 6:
                return ReceiveContentDragAndDropNode_androidKt.a((DragAndDropEvent) argument);
            case 7:
                return CacheDrawScopeDragShadowCallback.a((ContentDrawScope) argument);
            case 8:
                return LazyListMeasureKt.a((Placeable.PlacementScope) argument);
            case 9:
                return LazyListScope.q((Integer) argument);
            case 10:
                // Cases 10, 13 and 17 cast to the raw List type, so the element type is never
                // checked at this point.
                return LazyListState.a((List) argument);
            case 11:
                return LazyGridIntervalContent.d((LazyGridItemSpanScope) argument);
            case 12:
                return LazyGridMeasureKt.c((Placeable.PlacementScope) argument);
            case 13:
                return LazyGridState.d((List) argument);
            case 14:
                return LazyGridStateKt.d((Integer) argument);
            case 15:
                return LazyGridStateKt.b((Integer) argument);
            case 16:
                return LazyStaggeredGridMeasureKt.b((Placeable.PlacementScope) argument);
            case 17:
                return LazyStaggeredGridState.b((List) argument);
            case 18:
                return SelectableGroupKt.a((SemanticsPropertyReceiver) argument);
            case 19:
                return SelectionMagnifierKt.b((Offset) argument);
            case 20:
                return SelectionMagnifierKt.d((AnimationVector2D) argument);
            case 21:
                return SelectionRegistrarImpl.c((Long) argument);
            case 22:
                return TextFieldSelectionManager.a((TextFieldValue) argument);
            case 23:
                // Cases 23, 24, 28 and the default forward the argument with no cast, so an
                // argument of any type reaches those helpers.
                return RetainedValuesStoreRegistry.a(argument);
            case 24:
                return GlobalSnapshot.a(argument);
            case 25:
                return SnapshotKt.a((SnapshotIdSet) argument);
            case 26:
                return AnnotatedStringKt.e((AnnotatedString.Annotation) argument);
            case 27:
                return MultiParagraphKt.a((ParagraphInfo) argument);
            case 28:
                return SaversKt.x(argument);
            // Reached for case 29 and for any value outside 0 to 28.
            default:
                return SaversKt.k(argument);
        }
    }
}
