/*
 * Fills a lazy list with the sports sections in a fixed order: live, upcoming, results, then a
 * back-to-top entry. A section with no events adds no items at all. Upcoming events appear as one
 * rail when collapsed, or as per-league headers and rows when expanded. The toggle and the league
 * choice are read from MutableState each time the builder runs.
 */
package ui.sports

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.backtotop.addBackToTop
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.SportEvent

class SportsListContent(
    private val liveEvents: List<SportEvent>,
    private val upcomingEvents: List<SportEvent>,
    private val resultEvents: List<SportEvent>,
    private val channels: List<Channel>,
    private val listState: LazyListState,
    private val focusRequester: FocusRequester,
    private val favSportIds: Set<String>,
    private val onEventClick: (SportEvent) -> Unit,
    private val onReminderClick: (SportEvent) -> Unit,
    private val showUpcoming: MutableState<Boolean>,
    private val selectedLeague: MutableState<String?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (liveEvents.isNotEmpty()) {
            scope.item(key = "section_live") { SectionHeaderItem(title = "⚡ LIVE NOW · ${liveEvents.size} channels streaming now") }
            // The focus requester is attached to the first live card, and the same requester is
            // handed to the back-to-top entry at the end.
            scope.item(key = "rail_live") { FocusableRowItem(events = liveEvents, onEventClick = onEventClick, onReminderClick = onReminderClick, firstItemFocusRequester = focusRequester, favSportIds = favSportIds) }
        }
        if (upcomingEvents.isNotEmpty()) {
            scope.item(key = "section_upcoming") { ScheduleItemContent(title = "◉ UPCOMING", count = upcomingEvents, showUpcoming = showUpcoming) }
            // Развёрнутый вид: события по лигам; иначе — одна лента
            if (showUpcoming.value) {
                // With no league chosen, events are grouped by league, so three events in two
                // leagues give two headers. With a league chosen, all upcoming events go under
                // that single header as they are.
                val upcomingByLeague = if (selectedLeague.value == null) upcomingEvents.groupBy { it.league } else mapOf(selectedLeague.value!! to upcomingEvents)
                upcomingByLeague.forEach { (league, events) ->
                    scope.item(key = "header_${league}") { ScheduleItemContent(title = league, count = events) }
                    // Item keys are event ids, and LazyColumn rejects duplicate keys, so ids must
                    // be unique across the whole list.
                    scope.items(events, key = { it.id }) { event ->
                        ScheduleItemFactory(event = event, onEventClick = onEventClick, onReminderClick = onReminderClick, isFavSport = favSportIds)
                    }
                }
            } else {
                scope.item(key = "rail_upcoming") { ScheduleRowOne(events = upcomingEvents, onReminderClick = onReminderClick) }
            }
        }
        if (resultEvents.isNotEmpty()) {
            scope.item(key = "section_results") { SectionHeaderItem(title = "FINAL RESULTS · LAST 12H") }
            scope.item(key = "rail_results") { ScheduleRowTwo(events = resultEvents, onReminderClick = onReminderClick) }
        }
        // The back-to-top entry is added even when all three sections are empty.
        scope.addBackToTop(upcomingCount = channels.size, listState = listState, onFirstItemFocus = focusRequester)
    }
}
