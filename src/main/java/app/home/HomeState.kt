package app.home

import app.epg.ChannelViewState
import com.almenix.tv.data.models.Channel

/**
 * Snapshot of every row the home screen renders.
 */
data class HomeState(
    val spotlight: List<Channel>,
    val continueWatching: List<ContinueWatchingEntry>,
    val liveNow: List<Channel>,
    val recentlyAdded: List<Channel>,
    val recentlyAddedLabel: String,
    val favorites: List<Channel>,
    val watchLater: List<Channel>,
    val isLoading: Boolean,
    val tmdbData: Map<Int, ChannelViewState>,
)
