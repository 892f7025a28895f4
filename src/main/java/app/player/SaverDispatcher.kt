/*
 * Maps a pair of arguments to a value by choosing one of 30 branches by kind. Kinds 0 and 1 read
 * the channel from the second argument and return its streamUrl, ignoring the first. Kinds 2 to 28
 * and every other kind cast both arguments and forward them to a library helper, returning its
 * result. Most branches pair a SaverScope with a value, which matches the shape of a Compose
 * saver's save lambda.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SaversKt
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import com.almenix.tv.data.models.Channel

/**
 * kind is fixed at construction, so one instance always takes the same branch, and its arguments
 * must have the types that branch casts to.
 */
public class SaverDispatcher(public val kind: Int) : (Any?, Any?) -> Any? {

    /**
     * A mismatched argument type throws a ClassCastException inside the matching branch.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (this.kind) {
            // Kinds 0 and 1 behave the same way, returning the channel's stream URL, so a null or
            // non-Channel second argument throws.
            0 -> {
                val ch = second as Channel
                ch.streamUrl
            }
            1 -> {
                val ch = second as Channel
                ch.streamUrl
            }
            // Kinds 2 to 4 take a LazyListState, kinds 6 to 8 take a LazyGridState, and kind 9
            // takes a LazyStaggeredGridState.
            2 -> LazyListState.b(first as SaverScope, second as LazyListState)
            3 -> LazyListState.Companion.c(first as SaverScope, second as LazyListState)
            4 -> LazyListState.Companion.a(first as SaverScope, second as LazyListState)
            // This is the only branch whose first argument is a LazyGridItemSpanScope rather than
            // a SaverScope, and its second argument is unboxed to an Int.
            5 -> LazyGridIntervalContent.g(first as LazyGridItemSpanScope, second as Int)
            6 -> LazyGridState.a(first as SaverScope, second as LazyGridState)
            7 -> LazyGridState.Companion.b(first as SaverScope, second as LazyGridState)
            8 -> LazyGridState.Companion.a(first as SaverScope, second as LazyGridState)
            9 -> LazyStaggeredGridState.a(first as SaverScope, second as LazyStaggeredGridState)
            10 -> SelectionRegistrarImpl.d(first as SaverScope, second as SelectionRegistrarImpl)
            // Kinds 11 to 28 each forward a different text or style value, cast to its own type,
            // together with the SaverScope.
            11 -> SaversKt.n(first as SaverScope, second as AnnotatedString)
            12 -> SaversKt.p(first as SaverScope, second as TextDecoration)
            13 -> SaversKt.g(first as SaverScope, second as TextGeometricTransform)
            14 -> SaversKt.e(first as SaverScope, second as TextIndent)
            15 -> SaversKt.W(first as SaverScope, second as FontWeight)
            16 -> SaversKt.Y(first as SaverScope, second as LinkAnnotation.Url)
            17 -> SaversKt.Z(first as SaverScope, second as BaselineShift)
            // This branch accepts any List, since the cast checks only that the value is a list
            // and not its element type.
            18 -> SaversKt.g0(first as SaverScope, second as List<*>)
            19 -> SaversKt.X(first as SaverScope, second as TextRange)
            20 -> SaversKt.v(first as SaverScope, second as Shadow)
            21 -> SaversKt.C(first as SaverScope, second as TextAlign)
            22 -> SaversKt.h0(first as SaverScope, second as TextDirection)
            23 -> SaversKt.c(first as SaverScope, second as Hyphens)
            24 -> SaversKt.m(first as SaverScope, second as FontStyle)
            25 -> SaversKt.i(first as SaverScope, second as FontSynthesis)
            // A TextUnit is handled here and a TextUnitType in kind 28; they are separate branches
            // with separate casts.
            26 -> SaversKt.N(first as SaverScope, second as TextUnit)
            27 -> SaversKt.t(first as SaverScope, second as LinkAnnotation.Clickable)
            28 -> SaversKt.u(first as SaverScope, second as TextUnitType)
            else -> SaversKt.K(first as SaverScope, second as Offset)
        }
    }
}
