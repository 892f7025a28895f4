/*
 * Routes one argument to one of nine static helpers chosen by the case number e. The argument is
 * cast to the type that helper takes: a placement scope, Long, SurfaceView, Context, TextureView,
 * draw scope, composition-local accessor scope, semantics receiver or Integer. Nothing is kept
 * between calls; each invoke reads only e.
 */
package androidx.compose.foundation;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.compose.runtime.CompositionLocalAccessorScope;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import kotlin.jvm.functions.Function1;

public final class a0_2 implements Function1 {
    // Selects which body invoke runs.
    public final int e;

    public a0_2(int type) {
        this.e = type;
    }

    @Override
    public Object invoke(Object argument) {
        // Cases 0 to 7 are listed explicitly. The number 8 and every other value reach
        // ScrollState.d, so an unlisted type number gives that branch and throws
        // ClassCastException unless the argument is an Integer or null.
        switch (e) {
            case 0:
                return ImageKt$Image$1$1.a((Placeable.PlacementScope) argument);
            case 1:
                return MagnifierNode$onAttach$1.b((Long) argument);
            case 2:
                return AndroidExternalSurface_androidKt.f((SurfaceView) argument);
            case 3:
                return AndroidExternalSurface_androidKt.c((Context) argument);
            case 4:
                return AndroidExternalSurface_androidKt.a((TextureView) argument);
            case 5:
                return BorderKt.b((ContentDrawScope) argument);
            case 6:
                return OverscrollKt.a((CompositionLocalAccessorScope) argument);
            case 7:
                return ProgressSemanticsKt.b((SemanticsPropertyReceiver) argument);
            default:
                return ScrollState.d((Integer) argument);
        }
    }
}
