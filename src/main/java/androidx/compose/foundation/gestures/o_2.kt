/*
 * Forwards a pointer change and a Float drag amount to the horizontal handler when kind is 0, and
 * to the vertical handler for any other kind.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.e0_2
import m5.p_2

/**
 * Dispatches invoke() to one of several lambda bodies, based on a constructor parameter.
 */
@Suppress("UNCHECKED_CAST")
class o_2(
    val callable: e0_2,
    val kind: Int,
) : p_2 {
    override fun invoke(pointerChange: Any?, dragAmount: Any?): Any? {
        // Both casts run before the branch, so a wrong argument type throws ClassCastException
        // whichever handler kind selects.
        val change = pointerChange as PointerInputChange
        val amount = dragAmount as Float
        return when (kind) {
            0 -> `DragGestureDetectorKt$detectHorizontalDragGestures$5`.b(callable, change, amount)
            else -> `DragGestureDetectorKt$detectVerticalDragGestures$5`.b(callable, change, amount)
        }
    }
}
