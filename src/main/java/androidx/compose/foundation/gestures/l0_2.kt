/*
 * Wraps a Float factor with two stored values so a single-argument call can reach an animation
 * update, a lazy-layout scroll step or a cursor-handle draw, chosen by kind. The factor is passed
 * unchanged in every branch. The argument's expected type differs per kind: Long for 0,
 * AnimationScope for 1, and ContentDrawScope for any other value.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScope
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScopeKt
import androidx.compose.foundation.text.AndroidCursorHandle_androidKt
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import kotlin.jvm.internal.e0_2
import m5.l_2

/**
 * Dispatches invoke() to one of several lambda bodies, based on a constructor parameter.
 */
@Suppress("UNCHECKED_CAST")
class l0_2 : l_2 {
    val factor: Float
    val state: Any?
    val callback: Any?
    val kind: Int

    /**
     * Sets kind 0, pairing an UpdatableAnimationState with a callback, so invoke passes the Long
     * argument and the factor to UpdatableAnimationState.b.
     */
    constructor(state: UpdatableAnimationState, factor: Float, callback: l_2) {
        kind = 0
        this.state = state
        this.factor = factor
        this.callback = callback
    }

    constructor(factor: Float, state: Any?, callback: Any?, kind: Int) {
        this.kind = kind
        this.factor = factor
        this.state = state
        this.callback = callback
    }

    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> UpdatableAnimationState.b(
            state as UpdatableAnimationState, factor,
            callback as l_2, value as Long
        )
        1 -> LazyLayoutScrollScopeKt.b(
            factor, state as e0_2,
            callback as LazyLayoutScrollScope, value as AnimationScope
        )
        else -> AndroidCursorHandle_androidKt.a(
            factor, state as ImageBitmap,
            callback as ColorFilter, value as ContentDrawScope
        )
    }
}
