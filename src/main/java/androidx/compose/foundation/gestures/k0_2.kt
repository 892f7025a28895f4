package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import kotlin.jvm.internal.e0_2
import m5.l_2

/**
 * Dispatches invoke() to one of several lambda bodies, based on a constructor parameter.
 */
@Suppress("UNCHECKED_CAST")
class k0_2(
    val callable: e0_2,
    val transformScope: TransformScope,
    val kind: Int,
) : l_2 {
    /**
     * Both kinds share field types; only the animation body differs, rotation for 0 and zoom for
     * everything else.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> `TransformableStateKt$animateRotateBy$2`.b(callable, transformScope, value as AnimationScope)
        else -> `TransformableStateKt$animateZoomBy$3`.b(callable, transformScope, value as AnimationScope)
    }
}
