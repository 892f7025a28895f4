package search.overlay

import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist

/**
 * Read-only fields; a change makes a new instance via copy().
 */
data class SearchState(
    val query: String,
    val results: List<Channel>,
    val isLoading: Boolean,
    val recentSearches: List<String>,
    val scope: ContentFilter,
    val playlists: List<Playlist>,
    // Key of the playlist the search is limited to; null means all playlists.
    val selectedPlaylistKey: String?,
)
