/*
 * Routes a one-argument call, using one stored owner, to a click handler, marquee drawing or
 * placement, a tooltip disposable effect, border cache building, a traversable-node visit, or a
 * ScrollState step, chosen by kind.
 */
package androidx.compose.foundation

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.TraversableNode
import kotlin.jvm.internal.d0
import m5.l_2

/**
 * Dispatches invoke() to one of several lambda bodies, based on a constructor parameter.
 */
@Suppress("UNCHECKED_CAST")
class w(
    val owner: Any?,
    val kind: Int,
) : l_2 {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> `ClickableNode$createPointerInputNodeIfNeeded$1`.a(owner as ClickableNode, value as Offset)
        // Kinds 1 and 2 both call into MarqueeModifierNode but expect different owner types: a
        // ContentDrawScope for kind 1 and a Placeable for kind 2.
        1 -> MarqueeModifierNode.b(owner as ContentDrawScope, value as DrawScope)
        2 -> MarqueeModifierNode.a(owner as Placeable, value as Placeable.PlacementScope)
        3 -> BasicTooltipKt.a(owner as BasicTooltipState, value as DisposableEffectScope)
        4 -> BorderModifierNode.b(owner as BorderModifierNode, value as CacheDrawScope)
        5 -> ClickableKt.a(owner as d0, value as TraversableNode)
        else -> ScrollState.e(owner as ScrollState, value as Float)
    }
}
