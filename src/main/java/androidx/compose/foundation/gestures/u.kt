/*
 * Routes a one-argument call to one of seven targets by kind: drag-delta handlers for kinds 0 to
 * 2, transform animation steps for kinds 3 and 4, and a request-queue handler for kind 5. Any
 * other value goes to an UpdatableAnimationState step that takes a Long.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import kotlin.jvm.internal.g0_2
import kotlin.jvm.internal.h0_2
import m5.l_2

/**
 * Dispatches invoke() to one of several lambda bodies, based on a constructor parameter.
 */
@Suppress("UNCHECKED_CAST")
class u(
    val owner: Any?,
    val target: Any?,
    val kind: Int,
) : l_2 {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> `Draggable2DNode$drag$2`.b(owner as Drag2DScope, target as Draggable2DNode, value as DragEvent.DragDelta)
        1 -> `DraggableNode$drag$2`.b(owner as DragScope, target as DraggableNode, value as DragEvent.DragDelta)
        2 -> `ScrollableNode$drag$2$1`.b(owner as NestedScrollScope, target as ScrollingLogic, value as DragEvent.DragDelta)
        3 -> `TransformableStateKt$animateBy$3`.b(owner as h0_2, target as TransformScope, value as AnimationScope)
        4 -> `TransformableStateKt$animatePanBy$2`.b(owner as g0_2, target as TransformScope, value as AnimationScope)
        // Kind 5 is the only branch whose argument is a Throwable rather than a drag delta, an
        // AnimationScope or a Long.
        5 -> BringIntoViewRequestPriorityQueue.a(owner as BringIntoViewRequestPriorityQueue, target as ContentInViewNode.Request, value as Throwable)
        else -> UpdatableAnimationState.a(owner as UpdatableAnimationState, target as l_2, value as Long)
    }
}
