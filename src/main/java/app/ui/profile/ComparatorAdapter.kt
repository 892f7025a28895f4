/*
 * Builds two-level orderings for sorts. In every mode but the fallback, the wrapped delegate
 * decides first, and a tie-break for that mode runs only when the delegate returns 0. The mode
 * number sets both how delegate is cast and which field of the items breaks the tie. A caller must
 * pair each mode with a matching delegate and item type, or the casts throw ClassCastException. In
 * mode 2 the delegate is another ComparatorAdapter, so adapters can nest into longer chains.
 */
package app.ui.profile

import com.almenix.tv.data.models.SportEvent
import app.epg.ChannelEntry
import ui.detail.compareNullable
import java.util.Comparator

private class ComparatorAdapter(private val mode: Int, private val delegate: Any) : Comparator<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(o: Any?, o1: Any?): Int =
            when (mode) {
                3 -> {
                    val primary = (delegate as Comparator<Any>).compare(o, o1)
                    if (primary != 0) primary
                    else
                            compareNullable(
                                    (o1 as String).endsWith("soccer"),
                                    (o as String).endsWith("soccer")
                            )
                }
                4 -> {
                    val primary = (delegate as Comparator<Any>).compare(o, o1)
                    if (primary != 0) primary
                    else compareNullable((o as SportEvent).startUtc, (o1 as SportEvent).startUtc)
                }
                5 -> {
                    val primary = (delegate as Comparator<Any>).compare(o, o1)
                    if (primary != 0) primary else compareNullable(o as String, o1 as String)
                }
                6 -> {
                    val primary = (delegate as Comparator<Any>).compare(o, o1)
                    if (primary != 0) primary
                    else
                            compareNullable(
                                    (o1 as ChannelEntry).confidence,
                                    (o as ChannelEntry).confidence
                            )
                }
                0 -> {
                    // Here the delegate must be a ListRankHolder rather than a plain Comparator.
                    // Ties fall back to the raw strings, with case kept.
                    val primary = (delegate as ListRankHolder).compare(o, o1)
                    if (primary != 0) primary else compareNullable(o as String, o1 as String)
                }
                1 -> {
                    val primary = (delegate as Comparator<Any>).compare(o, o1)
                    if (primary != 0) primary
                    else
                            compareNullable(
                                    (o as String).lowercase(),
                                    (o1 as String).lowercase()
                            )
                }
                2 -> {
                    val primary = (delegate as ComparatorAdapter).compare(o, o1)
                    if (primary != 0) primary
                    else
                            compareNullable(
                                    (o as String).lowercase(),
                                    (o1 as String).lowercase()
                            )
                }
                else -> {
                    // The fallback has no delegate comparator: delegate is a key function, and
                    // items are ordered by the toString of its result. A null item throws at the
                    // !!.
                    val delegateFn = delegate as (Any) -> Any
                    compareNullable(delegateFn(o!!).toString(), delegateFn(o1!!).toString())
                }
            }
}
