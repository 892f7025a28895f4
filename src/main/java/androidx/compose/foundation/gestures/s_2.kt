/*
 * Bridges a two-argument call either to the drag-gesture pointer handler or to the scrollable
 * semantics scroll step, chosen by kind. The three stored values change meaning per branch: the
 * third is a VelocityTracker for kind 0 but a NestedScrollScope otherwise. The call arguments are
 * a PointerInputChange and an Offset for kind 0, or two Floats otherwise.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlin.jvm.internal.e0_2
import kotlin.jvm.internal.g0_2
import m5.p_2

/**
 * Dispatches invoke() to one of several lambda bodies, based on a constructor parameter.
 */
@Suppress("UNCHECKED_CAST")
class s_2(
    val owner: Any?,
    val scrollingLogic: Any?,
    val velocityTracker: Any?,
    val kind: Int,
) : p_2 {
    override fun invoke(a: Any?, b: Any?): Any? = when (kind) {
        0 -> `DragGestureNode$initializePointerInputNode$1`.c(
            owner as DragGestureNode, scrollingLogic as g0_2,
            velocityTracker as VelocityTracker, a as PointerInputChange, b as Offset
        )
        else -> `ScrollableKt$semanticsScrollBy$2`.b(
            owner as e0_2, scrollingLogic as ScrollingLogic,
            velocityTracker as NestedScrollScope, a as Float, b as Float
        )
    }
}
