/*
 * Immutable detail-screen state; DetailDataLoader replaces it through copy, setting either the
 * episode, season and resume fields or the tmdb fields.
 */
package ui.detail

import app.epg.CachedEpisode
import app.epg.ChannelViewState
import com.almenix.tv.data.models.Channel

data class DetailState(
    val episodes: List<Channel> = emptyList(),
    val seasons: Map<Int, List<Channel>> = emptyMap(),
    val isLoading: Boolean = false,
    val currentSeries: Channel? = null,
    val resumePositions: Map<String, Long> = emptyMap(),
    val tmdb: ChannelViewState? = null,
    val tmdbLoading: Boolean = false,
    val tmdbEpisodes: Map<Int, CachedEpisode> = emptyMap(),
)
