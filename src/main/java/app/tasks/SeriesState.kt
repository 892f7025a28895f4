/*
 * Holds series channels by group, a loading flag, and TMDB results keyed by Int.
 */
package app.tasks

import app.epg.TmdbResult as SeriesInfo
import com.almenix.tv.data.models.Channel

data class SeriesState(
    val grouped:  Map<String, List<Channel>> = emptyMap(),
    val isLoading: Boolean                   = false,
    val tmdbData:  Map<Int, SeriesInfo>   = emptyMap()
)
