package ui.sports

import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.SportEvent

/**
 * Snapshot of the sports screen; a non-empty matchedChannels is what lets retryFocus move focus.
 */
data class SportsState(
    val activeKey: String?,
    val events: List<SportEvent>,
    val eventsLoading: Boolean,
    val sportFilter: String?,
    val dayFilter: DayFilter,
    val selectedEvent: SportEvent?,
    val matchedChannels: List<Channel>,
    val matchedLoading: Boolean,
    val favSports: Set<String>,
    val reminders: Set<String>,
    val reminderBanner: SportEvent?,
    val thumbsDown: Map<String, Long>
)
