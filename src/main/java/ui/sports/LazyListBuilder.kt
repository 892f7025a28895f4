/*
 * Lazy-list content builder with two shapes chosen by constructor. Each constructor stores its
 * arguments into shared untyped fields and sets variant. invoke casts the fields back and
 * registers one item per list element, whose content is a LazyListItemContent built from those
 * fields. The cast types depend on variant, so the fields must only be filled through the matching
 * constructor.
 */
package ui.sports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import app.player.ItemContentTypeLambda

// Fills a lazy list; variant 0 builds the column content, variant 1 the row content
class LazyListBuilder : (LazyListScope) -> Unit {
    /**
     * Only 0 and 1 are ever assigned, and invoke sends any value other than 0 to the second
     * branch.
     */
    val variant: Int
    val items: List<*>
    val title: String
    val key: Long
    /**
     * Typed Any because the constructors store different types here: MutableIntState for variant 0
     * and List for variant 1. focusables and requester are likewise cast back in invoke.
     */
    val state: Any
    val onSelect: (String) -> Unit
    val focusables: Any
    val requester: Any

    constructor(
        items: List<*>,
        title: String,
        key: Long,
        state: MutableIntState,
        onSelect: (String) -> Unit,
        focusables: Set<*>,
        callback: (String) -> Unit
    ) {
        this.variant = 0
        this.items = items
        this.title = title
        this.key = key
        this.state = state
        this.onSelect = onSelect
        this.focusables = focusables
        // For variant 0 the String callback goes into requester, while variant 1 stores a
        // FocusRequester there.
        this.requester = callback
    }

    constructor(
        items: List<*>,
        title: String,
        state: List<*>,
        requester: FocusRequester,
        key: Long,
        onSelect: (String) -> Unit,
        focusables: FocusManager
    ) {
        this.variant = 1
        this.items = items
        this.title = title
        this.state = state
        this.requester = requester
        this.key = key
        this.onSelect = onSelect
        this.focusables = focusables
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(lazyListScope: LazyListScope) {
        when (variant) {
            0 -> {
                val list = items
                // Item count equals the list size, and the null key leaves items keyed by
                // position. Both branches reuse the same composable key and tracked flag,
                // differing only in the content-type argument and the LazyListItemContent
                // constructor.
                lazyListScope.items(
                    list.size,
                    null,
                    ItemContentTypeLambda(list, 9),
                    composableLambdaInstance(
                        2039820996,
                        true,
                        LazyListItemContent(list, title, key, state as MutableIntState, onSelect, focusables as Set<*>, requester as (String) -> Unit)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
            else -> {
                val list2 = items
                lazyListScope.items(
                    list2.size,
                    null,
                    ItemContentTypeLambda(list2, 11),
                    composableLambdaInstance(
                        2039820996,
                        true,
                        LazyListItemContent(list2, title, state as List<*>, requester as FocusRequester, key, onSelect, focusables as FocusManager)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
        }
    }
}
