/*
 * Holds five values so that one argument can reach either the mouse-wheel scroll dispatch step or
 * an AnchoredDraggableState companion function, chosen by kind.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import kotlin.jvm.internal.d0
import kotlin.jvm.internal.e0_2
import kotlin.jvm.internal.h0_2
import m5.a_2
import m5.l_2

/**
 * Dispatches invoke() to one of several lambda bodies, based on a constructor parameter.
 */
@Suppress("UNCHECKED_CAST")
class x(
    val owner: Any?,
    val callable: Any?,
    val spec: Any?,
    val decaySpec: Any?,
    val callback: Any?,
    val kind: Int,
) : l_2 {
    /**
     * Only kind 0 casts the argument, to Float; the other branch passes it through uncast. The
     * spec and decaySpec slots hold an AnimationSpec and a DecayAnimationSpec only on that other
     * branch.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> `MouseWheelScrollingLogic$dispatchMouseWheelScroll$3`.b(
            owner as MouseWheelScrollingLogic,
            callable as h0_2,
            spec as e0_2, decaySpec as ScrollingLogic,
            callback as d0,
            value as Float
        )
        else -> AnchoredDraggableState.Companion.h(
            owner as l_2, callable as a_2, spec as AnimationSpec<*>,
            decaySpec as DecayAnimationSpec<*>,
            callback as l_2,
            value
        )
    }
}
