/*
 * Dispatches a two-argument callback on an integer kind fixed at construction. Each branch casts
 * its untyped arguments to the types it expects, then either forwards them to a helper or reads a
 * field. Kinds 0 to 17 pass a SaverScope plus a text or text-field value. Kinds 18 to 23 derive
 * ids or keys from app models. Later kinds hand a value plus a coroutine context element to
 * coroutine helpers. Arguments of the wrong type for the chosen kind fail with a
 * ClassCastException at the cast.
 */
package androidx.compose.ui.text

import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextMotion

import app.epg.ChannelEntry

import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Recording
import com.almenix.tv.data.models.SportEvent

import kotlinx.coroutines.h0_2
import kotlinx.coroutines.channels.q_2
import kotlinx.coroutines.flow.internal.w
import kotlinx.coroutines.flow.s_2
import kotlinx.coroutines.internal.p0_2

import functions.EffectBlock

import context.Continuation2

/** Two-argument callback whose behaviour is selected by [kind]. */
class f_2(@JvmField val kind: Int) : EffectBlock {

    /**
     * Because kind never changes, each instance always takes the same branch. Any unmatched kind,
     * including a negative one or one above 28, falls through to the else branch.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        return when (this.kind) {
            0 -> Q(o as SaverScope, o1 as AnnotatedString.Range<SpanStyle>)
            1 -> M(o as SaverScope, o1 as LocaleList)
            2 -> a0(o as SaverScope, o1 as Locale)
            3 -> l(o as SaverScope, o1 as LineHeightStyle)
            4 -> O(o as SaverScope, o1 as LineHeightStyle.Alignment)
            5 -> R(o as SaverScope, o1 as LineHeightStyle.Trim)
            6 -> V(o as SaverScope, o1 as LineHeightStyle.Mode)
            7 -> r(o as SaverScope, o1 as VerbatimTtsAnnotation)
            8 -> e0(o as SaverScope, o1 as ParagraphStyle)
            9 -> H(o as SaverScope, o1 as UrlAnnotation)
            10 -> j(o as SaverScope, o1 as SpanStyle)
            11 -> s(o as SaverScope, o1 as TextLinkStyles)
            12 -> d(o as SaverScope, o1 as PlatformParagraphStyle)
            13 -> i(o as SaverScope, o1 as EmojiSupportMatch)
            14 -> g(o as SaverScope, o1 as LineBreak)
            15 -> e(o as SaverScope, o1 as TextMotion)
            16 -> c(o as SaverScope, o1 as TextMotion.Linearity)
            17 -> TextFieldValue.a(o as SaverScope, o1 as TextFieldValue)
            // The first argument is ignored here and in kinds 20 to 23, so the result depends only
            // on the model passed second.
            18 -> (o1 as Recording).id
            19 -> {
                val intValue = o as Int
                val channel = o1 as Channel
                // The hash is widened to Long before multiplying, so the sum cannot overflow Int.
                // For example, a hash of 2 and an index of 5 give 2 * 31 + 5 = 67. Two channels
                // with the same stream URL differ only by the index.
                channel.streamUrl.hashCode().toLong() * 31 + intValue
            }
            20 -> (o1 as ChannelEntry).channel.id
            21 -> (o1 as SportEvent).id
            22 -> (o1 as SportEvent).id
            23 -> (o1 as SportEvent).id
            24 -> h0_2.c(o as Boolean, o1 as Continuation2.Element)
            25 -> h0_2.b(o as Continuation2, o1 as Continuation2.Element)
            26 -> q_2.c(o, o1)
            27 -> s_2.a(o, o1)
            28 -> w.b(o as Int, o1 as Continuation2.Element)
            else -> p0_2.b(o, o1 as Continuation2.Element)
        }
    }
}
