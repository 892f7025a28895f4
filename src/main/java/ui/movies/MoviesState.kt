/*
 * Holds grouped channels, a loading flag and TMDB results keyed by Int.
 */
package ui.movies

import app.epg.TmdbResult
import com.almenix.tv.data.models.Channel as TvChannel

data class MoviesState(
    val grouped: Map<String, List<TvChannel>> = emptyMap(),
    val isLoading: Boolean = false,
    val tmdbData: Map<Int, TmdbResult> = emptyMap()
)
