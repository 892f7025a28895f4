package search.overlay

/**
 * Read-only fields; a change makes a new instance via copy().
 */
data class SearchState(
    val query: String,
    val results: List<Any>,
    val isLoading: Boolean,
    val recentSearches: List<RecentSearch>,
    val scope: ContentFilter,
    val playlists: List<PlaylistEntity>,
    // Key of the playlist the search is limited to; null means all playlists.
    val selectedPlaylistKey: String?,
)
