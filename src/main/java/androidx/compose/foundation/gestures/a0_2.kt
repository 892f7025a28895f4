/*
 * Adapts a two-argument call to one of four scroll or anchored-drag step functions, picking the
 * target by kind. It casts the stored callable and scope, and both call arguments, to the types
 * that target expects. The primary constructor accepts any kind, while the second one fixes kind 3
 * for anchored dragging.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.e0_2
import kotlin.jvm.internal.g0_2
import m5.p_2
import java.io.Serializable

/**
 * Dispatches invoke() to one of several lambda bodies, based on a constructor parameter.
 */
@Suppress("UNCHECKED_CAST")
class a0_2 : p_2 {
    val callable: Serializable
    val scope: Any?
    val kind: Int

    constructor(kind: Int, callable: Serializable, scope: Any?) {
        this.kind = kind
        this.callable = callable
        this.scope = scope
    }

    /**
     * Any kind other than 0, 1 or 2 reaches the else branch, so kind 3 here selects
     * AnchoredDraggableKt.f with this scope and callable.
     */
    constructor(scope: AnchoredDragScope, callable: e0_2) {
        this.kind = 3
        this.scope = scope
        this.callable = callable
    }

    override fun invoke(a: Any?, b: Any?): Any? = when (kind) {
        0 -> `ScrollExtensionsKt$animateScrollBy$2`.b(
            callable as e0_2, scope as ScrollScope,
            a as Float, b as Float
        )
        1 -> `ScrollExtensionsKt$animateScrollBy$4`.b(
            callable as g0_2, scope as Scroll2DScope,
            a as Offset, b as Offset
        )
        2 -> `Scrollable2DKt$semanticsScrollBy$2`.b(
            callable as g0_2, scope as NestedScrollScope,
            a as Offset, b as Offset
        )
        else -> AnchoredDraggableKt.f(
            scope as AnchoredDragScope, callable as e0_2,
            a as Float, b as Float
        )
    }
}
