/*
 * Adapts two lambda bodies to the one-argument handler interface. The four fields captured at
 * construction and the argument passed to invoke are cast and forwarded, with e equal to 0
 * choosing the animation-run body and any other value the infinite-transition body.
 */
package androidx.compose.animation.core

import androidx.compose.runtime.MutableState

import functions.KeyEventHandler

import kotlin.jvm.internal.d0
import kotlin.jvm.internal.e0_2

import kotlinx.coroutines.CoroutineScope

// Single-argument callback whose captured values are routed to the lambda body selected by [e].
class a_2(
    @JvmField val f: Any?,
    @JvmField val g: Any?,
    @JvmField val h: Any?,
    @JvmField val i: Any?,
    @JvmField val e: Int
) : KeyEventHandler {

    override fun invoke(value: Any?): Any? {
        return when (e) {
            // A field whose type does not fit the chosen branch fails here with a
            // ClassCastException.
            0 -> `Animatable$runAnimation$2`.b(f as Animatable<*, *>, g as AnimationState<*, *>, h as KeyEventHandler, i as d0, value as AnimationScope<*, *>)
            else -> `InfiniteTransition$run$1$1`.b(f as MutableState<*>, g as InfiniteTransition, h as e0_2, i as CoroutineScope, value as Long)
        }
    }
}
