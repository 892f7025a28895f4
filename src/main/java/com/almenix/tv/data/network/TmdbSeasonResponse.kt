/*
 * Moshi models for one TMDB season. The episode list defaults to empty, and each episode has a
 * required number plus optional name, overview, still image path and runtime, read from snake_case
 * keys.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbSeasonResponse(
    val episodes: List<TmdbEpisode> = emptyList()
)

/**
 * The generated adapter throws a JsonDataException when episode_number is missing, because it is
 * non-null with no default.
 */
@JsonClass(generateAdapter = true)
data class TmdbEpisode(
    @Json(name = "episode_number") val episodeNumber: Int,
    val name: String? = null,
    val overview: String? = null,
    @Json(name = "still_path") val stillPath: String? = null,
    val runtime: Int? = null
)
