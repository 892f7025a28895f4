/*
 * Returns a LazyListScope builder that emits one lazy item per entry, keyed by each entry's
 * channel id, and passes all state and callbacks through to the item content.
 */
package ui.sports

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import app.epg.ChannelEntry
import app.player.ChannelItemContent
import app.player.ItemContentTypeLambda
import app.player.MultiLambdaAdapter
import com.almenix.tv.data.models.SportEvent

/**
 * Every element of items must be a ChannelEntry because the key lambda casts each one, and channel
 * ids must not repeat because lazy list keys have to be unique.
 */
fun lazyColumnContentBuilder(
    items: List<Any>,
    stableVisibleKeys: Set<Any?>,
    stableSportEvents: SportEvent?,
    onEventAction: (Any?, Any?) -> Unit,
    groupedEvents: ArrayList<Any?>,
    leagueLogos: MutableIntState,
    secondaryIndex: MutableIntState,
): (LazyListScope) -> Unit = { lazyListScope ->
    lazyListScope.items(
        items.size,
        MultiLambdaAdapter({ _: Any?, entry: Any? -> (entry as ChannelEntry).channel.id }, items, 14),
        ItemContentTypeLambda(items, 10),
        ChannelItemContent(
            items,
            stableVisibleKeys,
            stableSportEvents,
            onEventAction,
            groupedEvents,
            leagueLogos,
            secondaryIndex,
        ),
    )
}
