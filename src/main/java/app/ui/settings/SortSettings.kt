package app.ui.settings

/**
 * One sort setting per content type (live, movies, series) and per level (groups, channels).
 */
data class SortSettings(
    val liveGroups: ListItemModel,
    val liveChannels: ListItemModel,
    val moviesGroups: ListItemModel,
    val moviesChannels: ListItemModel,
    val seriesGroups: ListItemModel,
    val seriesChannels: ListItemModel,
)
