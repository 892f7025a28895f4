/*
 * Dispatches a one-argument callback on an integer kind fixed at construction, casting the
 * argument to whatever the chosen branch expects. Branches forward to font or text-field helpers,
 * derive keys and sort fields from app models, or act on a Compose scope. The scope branches
 * return m0_2.a as their result. Kind 15 sorts group counts with SortComparator(0) and turns them
 * into a map from name to count. An unmatched kind treats the argument as a Throwable.
 */
package androidx.compose.ui.text

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontListFontFamilyTypefaceAdapter
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp

import app.ui.settings.HiddenChannelRow
import app.ui.settings.SortComparator

import com.almenix.tv.data.db.GroupCount
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.data.models.SportEvent

import java.util.Locale

import kotlinx.coroutines.i0_2
import kotlinx.coroutines.flow.s_2
import kotlinx.coroutines.flow.x
import kotlinx.coroutines.q1_2

import functions.KeyEventHandler

import s4.m0_2

import context.Continuation2

/** One-argument callback whose behaviour is selected by [kind]. */
class g_2(@JvmField val kind: Int) : KeyEventHandler {

    override fun invoke(o: Any?): Any? {
        return when (this.kind) {
            0 -> b(o)
            1 -> j(o)
            2 -> a(o)
            3 -> h(o)
            4 -> FontFamilyResolverImpl.a(o as TypefaceResult.Immutable)
            5 -> FontFamilyResolverImpl.e(o as TypefaceResult.Immutable)
            6 -> FontListFontFamilyTypefaceAdapter.a(o as TypefaceRequest)
            7 -> TextFieldValue.b(o)
            8 -> {
                // Shake animation: alternating offsets that settle back to zero
                val c = o as KeyframesSpec.KeyframesSpecConfig<Float>
                // The swing shrinks by 4 each time (14, 10, 6) at 50 ms spacing. The final leg,
                // from 6 back to 0, takes 100 ms, twice the earlier spacing.
                c.durationMillis = 400
                val f = 0.0f
                with(c) {
                    f at 0
                    -14.0f at 50
                    14.0f at 100
                    -10.0f at 150
                    10.0f at 200
                    -6.0f at 250
                    6.0f at 300
                    f at 400
                }
                m0_2.a
            }
            // Java's formatter adds 256 to a negative Byte before formatting, so -1 gives "ff" and
            // 10 gives "0a".
            9 -> String.format("%02x", o as Byte)
            10 -> (o as Channel).id
            // For example, an id of 42 gives the key live_42.
            11 -> ("live_") + (o as Channel).id
            12 -> {
                val scope = o as GraphicsLayerScope
                // With clipping off, content drawn in this layer may extend past its bounds.
                scope.clip = false
                m0_2.a
            }
            13 -> (o as Map.Entry<*, *>).key
            14 -> (o as Playlist).providerKey
            15 -> {
                val list = o as List<GroupCount>
                val comparator = SortComparator(0)
                val resultList = list.sortedWith(comparator)
                // If a group name appears more than once, the count of the last such element in
                // sorted order wins.
                resultList.associateBy({ it.groupName }, { it.count })
            }
            // Locale.ROOT keeps the lowercasing the same on every device, avoiding locale rules
            // such as the Turkish dotless i.
            16 -> (o as HiddenChannelRow).groupName.lowercase(Locale.ROOT)
            17 -> (o as HiddenChannelRow).channelName.lowercase(Locale.ROOT)
            18 -> (o as String).lowercase(Locale.ROOT)
            19 -> {
                // 1dp vertical gradient line along the right edge
                val drawscope = o as DrawScope
                val brush = Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.03f), Color.White.copy(alpha = 0.08f), Color.White.copy(alpha = 0.03f)))
                with(drawscope) {
                    // The rectangle starts 1dp in from the right edge, so its 1dp width ends
                    // exactly at size.width. For example, a width of 300 px at density 2 gives x =
                    // 298.
                    val path1 = drawscope.size.width - Dp(1.0f).toPx()
                    drawscope.drawRect(topLeft = Offset(path1, 0.0f), size = Size(Dp(1.0f).toPx(), drawscope.size.height), brush = brush)
                }
                m0_2.a
            }
            // The string must not be empty, since get(0) throws on empty input.
            20 -> java.lang.String.valueOf((o as String).get(0)).uppercase(Locale.ROOT)
            21 -> (o as SportEvent).id
            // When this is used as an ascending sort key, live events (false) come before the
            // others (true).
            22 -> !(o as SportEvent).isLive
            // Events without a start time map to Long.MAX_VALUE, so they sort after every timed
            // event in ascending order.
            23 -> (o as SportEvent).startUtc ?: Long.MAX_VALUE
            24 -> !(o as SportEvent).isLive
            25 -> (o as SportEvent).startUtc ?: Long.MAX_VALUE
            26 -> i0_2.a_2.a(o as Continuation2.Element)
            27 -> q1_2.a_2.a(o as Continuation2.Element)
            28 -> s_2.b(o)
            else -> x.a(o as Throwable)
        }
    }
}
