package app.tasks

/**
 * Defaults give an empty, not-loading state with no series info.
 */
data class SeriesState(
    val grouped:  Map<String, List<Channel>> = emptyMap(),
    val isLoading: Boolean                   = false,
    val tmdbData:  Map<String, SeriesInfo>   = emptyMap()
)
