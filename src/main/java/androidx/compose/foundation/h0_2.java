/*
 * Binds two objects and an int, then on invoke hands them, together with the call's argument, to
 * one of four static helpers picked by e. Each case casts g and h to its own helper's parameter
 * types. The second constructor fixes e at 2 and fills the slots for the
 * ImeEditCommand_androidKt.b path.
 */
package androidx.compose.foundation;

import androidx.collection.MutableObjectIntMap;
import androidx.compose.foundation.lazy.LazyListMeasureResult;
import androidx.compose.foundation.lazy.LazyListState$prefetchScope$1;
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState;
import androidx.compose.foundation.text.input.TextFieldBuffer;
import androidx.compose.foundation.text.input.internal.ImeEditCommand_androidKt;
import androidx.compose.runtime.Composition;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.layout.Placeable;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class h0_2 implements Function1 {
    // Selects which body invoke runs.
    public final int e;
    public final Object g;
    public final int f;
    public final Object h;

    /**
     * The order is object, int, object, type, which matches how g, f and h are passed in cases 0,
     * 1 and 3.
     */
    public h0_2(Object firstArg, int secondArg, Object thirdArg, int type) {
        this.e = type;
        this.g = firstArg;
        this.f = secondArg;
        this.h = thirdArg;
    }

    @Override
    public Object invoke(Object argument) {
        switch (e) {
            case 0:
                return ScrollNode.a((ScrollNode) g, f, (Placeable) h, (Placeable.PlacementScope) argument);
            case 1:
                return LazyListState$prefetchScope$1.a((Function1) g, f, (LazyListMeasureResult) h, (LazyLayoutPrefetchState.PrefetchResultScope) argument);
            case 2:
                // Unlike the other cases, h is passed before f here, so the helper receives the
                // string, then the list, then the int.
                return ImeEditCommand_androidKt.b((String) g, (List) h, f, (TextFieldBuffer) argument);
            default:
                return RecomposeScopeImpl.a((RecomposeScopeImpl) g, f, (MutableObjectIntMap) h, (Composition) argument);
        }
    }

    /**
     * Builds the case 2 instance directly: the list goes to h and the int to f, so invoke passes
     * them as text, items, value.
     */
    public h0_2(String text, List items, int value) {
        this.e = 2;
        this.g = text;
        this.h = items;
        this.f = value;
    }
}
