/*
 * Holds the sort mode for groups and for channels in the live, movies and series catalogues, each
 * defaulting to SortMode.DEFAULT.
 */
package app.ui.settings

data class SortSettings(
    val liveGroups: SortMode = SortMode.DEFAULT,
    val liveChannels: SortMode = SortMode.DEFAULT,
    val moviesGroups: SortMode = SortMode.DEFAULT,
    val moviesChannels: SortMode = SortMode.DEFAULT,
    val seriesGroups: SortMode = SortMode.DEFAULT,
    val seriesChannels: SortMode = SortMode.DEFAULT,
)
