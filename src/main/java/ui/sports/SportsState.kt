/*
 * Holds the sports screen's state: loaded events, loading and error status, the sport and day
 * filters, the selected event with its matched channels, favourites, reminders, the banner event
 * and thumbs-down sets keyed by string.
 */
package ui.sports

import app.epg.ChannelEntry
import com.almenix.tv.data.models.SportEvent

data class SportsState(
    val error: String?,
    val events: List<SportEvent>,
    val isLoading: Boolean,
    val sportFilter: String,
    val dayFilter: DayFilter,
    val selectedEvent: SportEvent?,
    val matchedChannels: List<ChannelEntry>,
    val matchingLoading: Boolean,
    val favoriteSports: Set<String>,
    val reminders: Set<String>,
    val reminderBannerEvent: SportEvent?,
    val thumbsDownByEvent: Map<String, Set<String>>
)

/** The day pills of the schedule. */
enum class DayFilter { ALL, TODAY, TOMORROW, DAY_AFTER }
