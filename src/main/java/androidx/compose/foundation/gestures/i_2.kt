/*
 * Routes a one-argument call to a content-in-view, fling or mouse-wheel animation step chosen by
 * kind. It casts the four stored values and the call argument to the types that step expects. Kind
 * 0 expects a Float argument, and kinds 1 and 2 expect an AnimationScope.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import kotlin.jvm.internal.e0_2
import kotlinx.coroutines.e2_2
import m5.l_2

/**
 * Dispatches invoke() to one of several lambda bodies, based on a constructor parameter.
 */
@Suppress("UNCHECKED_CAST")
class i_2(
    val callable: Any?,
    val scroll: Any?,
    val callback: Any?,
    val nestedScope: Any?,
    val kind: Int,
) : l_2 {
    /**
     * Fixes kind 2, so invoke on an instance built here always takes the else branch into
     * MouseWheelScrollingLogic.a.
     */
    constructor(
        callable: e0_2,
        scroll: MouseWheelScrollingLogic,
        nestedScope: NestedScrollScope,
        callback: l_2,
    ) : this(callable, scroll, callback, nestedScope, 2)

    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> `ContentInViewNode$launchAnimation$2$1`.d(
            callable as ContentInViewNode, scroll as UpdatableAnimationState,
            callback as e2_2,
            nestedScope as NestedScrollScope, value as Float
        )
        1 -> `DefaultFlingBehavior$performFling$2`.b(
            callable as e0_2, scroll as ScrollScope,
            callback as e0_2, nestedScope as DefaultFlingBehavior, value as AnimationScope
        )
        else -> MouseWheelScrollingLogic.a(
            callable as e0_2, scroll as MouseWheelScrollingLogic, nestedScope as NestedScrollScope,
            callback as l_2, value as AnimationScope
        )
    }
}
