package app.solvitix

import com.almenix.tv.data.models.Channel

/** The shell's state: groups and content per tab, the playlist filter and the "see all" list. */
data class GuideUiState(
    val activeFilter: String = "",
    val activeProviderKey: String? = null,
    val playlists: Map<String, String> = emptyMap(),
    val liveGroups: Map<String, Int> = emptyMap(),
    val movieGroups: Map<String, Int> = emptyMap(),
    val seriesGroups: Map<String, Int> = emptyMap(),
    val customLiveGroups: List<String> = emptyList(),
    val pinnedLiveGroups: List<String> = emptyList(),
    val pinnedMovieGroups: List<String> = emptyList(),
    val pinnedSeriesGroups: List<String> = emptyList(),
    val selectedLiveGroup: String? = null,
    val selectedMoviesGroup: String? = null,
    val selectedSeriesGroup: String? = null,
    val liveChannels: List<Channel> = emptyList(),
    val movieRails: Map<String, List<Channel>> = emptyMap(),
    val seriesRails: Map<String, List<Channel>> = emptyMap(),
    val isLoadingGroups: Boolean = false,
    val isLoadingChannels: Boolean = false,
    val seeAllGroup: String? = null,
    val seeAllTitle: String? = null,
    val seeAllItems: List<Channel>? = null,
    val syncGeneration: Int = 0,
    val virtualGroupsEnabled: Boolean = true,
    val headerText: String = "",
    val liveQuery: String = "",
)
