/*
 * Acts as either a lazy list content builder or a text-input handler, depending on caseId. Cases 0
 * and 1 emit one item per list entry and pass the list, variant, query and lookup into each
 * ChannelListItem. Any other case receives typed text and updates three states.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

class LazyListBuilder private constructor(
	private val caseId: Int,
	private val payload: Any?,
	private val variant: Int,
	private val query: Any?,
	private val lookup: Any?,
) : (Any?) -> Any? {

	/**
	 * Always produces caseId 2, the input branch, with the three states held in the payload, query
	 * and lookup slots.
	 */
	constructor(
		variant: Int,
		payloadState: MutableState<*>,
		queryState: MutableState<*>,
		lookupState: MutableState<*>,
	) : this(2, payloadState, variant, queryState, lookupState)

	/**
	 * caseId is passed through, so the caller chooses between the two item branches.
	 */
	constructor(
		list: List<*>,
		variant: Int,
		query: String,
		lookup: Map<*, *>,
		caseId: Int,
	) : this(caseId, list, variant, query, lookup)

        override fun invoke(p1: Any?): Any? {
            when (caseId) {
                0 -> {
                    val list = payload as List<*>
                    val q = query as String
                    val map = lookup as Map<*, *>
                    val scope = p1 as LazyListScope
                    scope.items(list.size, null, ItemContentTypeLambda(list, 0), ChannelListItem(list, variant, q, map, 0))
                }
                1 -> {
                    val list = payload as List<*>
                    val q = query as String
                    val map = lookup as Map<*, *>
                    val scope = p1 as LazyListScope
                    // Same as case 0, except ItemContentTypeLambda receives 18 and ChannelListItem
                    // receives 1 instead of 0.
                    scope.items(list.size, null, ItemContentTypeLambda(list, 18), ChannelListItem(list, variant, q, map, 1))
                }
                else -> {
                    val payloadState = payload as MutableState<Any?>
                    val queryState = query as MutableState<Any?>
                    val lookupState = lookup as MutableState<Any?>
                    val s = p1 as String
                    // Inputs longer than four characters are ignored
                    if (s.length <= 4) {
                        // Accepted input clears the payload state. Variant 0 then writes the text
                        // to the query state and variant 1 writes it to the lookup state; other
                        // variants only clear.
                        payloadState.value = null
                        when (variant) {
                            0 -> queryState.value = s
                            1 -> lookupState.value = s
                        }
                    }
                }
            }
            return Unit
        }


}
