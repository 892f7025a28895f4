/*
 * Renders one lazy list item, with the mode fixed by whichever public constructor built the
 * object. Both constructors pass their inputs into one private constructor that stores them
 * untyped. invoke casts them back by mode. In mode 0, selectedIds is a Set of event ids and
 * secondary is the secondary-action callback. In every other mode, selectedIds is a map of channel
 * states and secondary is a FocusRequester.
 */
package ui.sports

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import app.backtotop.PosterCard
import app.channels.ChannelClickAction
import app.epg.ChannelViewState
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.SportEvent

// List item content: mode 0 shows sport events, mode 1 shows channels.
@Suppress("UNCHECKED_CAST")
class ScheduleItemFactory private constructor(
    private val mode: Int,
    private val items: List<Any?>,
    private val selectedIds: Any,
    private val onItemClick: Function1<*, *>,
    private val secondary: Any
) {

    /**
     * Builds an object in mode 0, with onSecondaryAction stored as secondary.
     */
    constructor(
        items: List<SportEvent>,
        selectedIds: Set<*>,
        onItemClick: (SportEvent) -> Unit,
        onSecondaryAction: (SportEvent) -> Unit
    ) : this(0, items, selectedIds, onItemClick, onSecondaryAction)

    /**
     * Builds an object in mode 1, with channelStates stored in the selectedIds slot and
     * focusRequester stored as secondary.
     */
    constructor(
        items: List<Channel>,
        channelStates: Map<*, *>,
        focusRequester: FocusRequester,
        onItemClick: (Channel) -> Unit
    ) : this(1, items, channelStates, onItemClick, focusRequester)

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        when (mode) {
            0 -> {
                // The index must be a valid position in items. The cast holds only because mode 0
                // comes from the event constructor.
                val event = items[index] as SportEvent
                Column(modifier = Modifier.padding(horizontal = 20.dp),
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
                    // An event is shown as selected when its id is in the set.
                    EventCard(
                        event = event,
                        isSelected = (selectedIds as Set<*>).contains(event.id),
                                onClick = remember(onItemClick, event) {
                    // Keyed remember reuses the same action object until the callback or the event
                    // changes, which avoids a new click object on each recomposition.
                    SportEventAction(onItemClick as (SportEvent) -> Unit, event, 2)
                },
                onBackFromSelected = remember(secondary, event) {
                    SportEventAction(secondary as (SportEvent) -> Unit, event, 3)
                }
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                }
            }

            else -> {
                val channel = items[index] as Channel
                // A channel with no entry in the map gets a null state.
                val state = (selectedIds as Map<*, *>)[channel.id] as ChannelViewState?
                val fr = if (index == 0) secondary as FocusRequester else null
                PosterCard(
                    channel = channel,
                    isLockedCallback = null,
                    state = state,
                    showJumpToStart = false,
                    focusRequester = fr,
                    isTopRow = false,
                        onClick = remember(onItemClick, channel) {
                            // Like the event branch, the click action is remembered per callback
                            // and channel.
                            ChannelClickAction(onItemClick as (Channel) -> Unit, channel, 3)
                        }
                )
            }
        }
    }
}
