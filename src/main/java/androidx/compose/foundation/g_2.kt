package androidx.compose.foundation

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import kotlin.jvm.internal.h0_2
import m5.a_2

/**
 * Dispatches invoke() to one of several lambda bodies, based on a constructor parameter.
 */
@Suppress("UNCHECKED_CAST")
class g_2(
    val receiver: Any?,
    val argument: Any?,
    val kind: Int,
) : a_2 {
    /**
     * kind selects which body runs; receiver and argument are cast to that body's types, so a
     * mismatched pair throws ClassCastException at call time rather than at construction.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> BackgroundNode.a(receiver as BackgroundNode, argument as ContentDrawScope)
        // Here receiver is the MarqueeSpacing and argument the node, the reverse of the other two
        // branches.
        1 -> MarqueeModifierNode.c(receiver as MarqueeSpacing, argument as MarqueeModifierNode)
        else -> FocusableNode.b(receiver as h0_2, argument as FocusableNode)
    }
}
