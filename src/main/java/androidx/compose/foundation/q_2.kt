/*
 * Packs up to four values so a single-argument call can draw a border, run a MultiParagraph step
 * over a ParagraphInfo, or fill a lazy list with channel picker rows. Each constructor fixes kind,
 * so the stored field types match the branch invoke takes. The fields brush, state and colorFilter
 * hold unrelated values depending on the constructor, while size is a Long in all three.
 */
package androidx.compose.foundation

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.ParagraphInfo
import app.solvitix.ChannelPickerItem
import kotlin.jvm.internal.e0_2
import kotlin.jvm.internal.f0_2
import kotlin.jvm.internal.h0_2
import m5.l_2
import s4.m0_2

/**
 * Dispatches invoke() to one of several lambda bodies, based on a constructor parameter.
 */
@Suppress("UNCHECKED_CAST")
class q_2 : l_2 {
    val size: Long
    val state: Any?
    val brush: Any?
    val colorFilter: Any?
    val kind: Int

    /**
     * Kind 0 feeds BorderModifierNode.c, with the call argument cast to ContentDrawScope.
     */
    constructor(
        state: Rect,
        brush: h0_2,
        size: Long,
        colorFilter: ColorFilter
    ) {
        this.kind = 0
        this.state = state
        this.brush = brush
        this.size = size
        this.colorFilter = colorFilter
    }

    constructor(
        size: Long,
        state: FloatArray,
        brush: f0_2,
        colorFilter: e0_2
    ) {
        this.kind = 1
        this.size = size
        this.state = state
        this.brush = brush
        this.colorFilter = colorFilter
    }

    /**
     * Kind 2 stores the MutableIntState in brush and the list-holding MutableState in state, so
     * the parameter order differs from the field order.
     */
    constructor(
        size: Long,
        brush: MutableIntState,
        state: MutableState<*>,
        colorFilter: MutableState<*>
    ) {
        this.kind = 2
        this.size = size
        this.state = state
        this.brush = brush
        this.colorFilter = colorFilter
    }

    override fun invoke(scope: Any?): Any? = when (kind) {
        0 -> BorderModifierNode.c(
            state as Rect, brush as h0_2,
            size, colorFilter as ColorFilter, scope as ContentDrawScope
        )
        1 -> MultiParagraph.b(
            size, state as FloatArray, brush as f0_2,
            colorFilter as e0_2, scope as ParagraphInfo
        )
        else -> {
            val channelItems = state as MutableState<*>
            val chVal = brush as MutableIntState
            val activeChId = colorFilter as MutableState<*>
            val lazyColumnScope = scope as LazyListScope
            // Passes the size of the list held in state as the count, read when invoke runs rather
            // than at construction; a value that is not a List throws on the cast. Each
            // ChannelPickerItem receives the Long, the int state, the list state and the
            // active-channel state.
            LazyListScope.o(
                lazyColumnScope,
                (channelItems.value as List<*>).size,
                null, null,
                ComposableLambdaKt.composableLambdaInstance(
                    2081972740, true,
                    ChannelPickerItem(size, chVal, channelItems, activeChId)
                ),
                6, null
            )
            m0_2.a
        }
    }
}
