package search.overlay

/** The type tab a search is limited to; the shell passes the one of the current tab. */
enum class ContentFilter { ALL, LIVE, MOVIES, SERIES }
