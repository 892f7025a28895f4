package app.tvguide

import com.almenix.tv.data.models.Channel

/**
 * Screen state of the live guide: the group counts of the drawer, the selected group's channels,
 * the playing channel and the EPG revision that keys now/next lookups.
 */
data class TvGuideUiState(
    val groups: Map<String, Int> = emptyMap(),
    val customGroups: List<String> = emptyList(),
    val selectedGroup: String? = null,
    val channels: List<Channel> = emptyList(),
    val searchResults: List<Channel>? = null,
    val playingChannel: Channel? = null,
    val recentChannels: List<Channel> = emptyList(),
    val isLoading: Boolean = true,
    val isBuffering: Boolean = false,
    val epgRevision: Int = 0,
    val clockText: String = "",
    val statusText: String? = null,
    val timelineStart: Long = 0L,
    val premiumGateMessage: String? = null,
)
