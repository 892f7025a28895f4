/*
 * Moshi models for a TMDB detail reply, nested as response, genres and credits. snake_case keys
 * map through @Json, and every optional field has a default, so missing keys parse instead of
 * failing.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** tv/{id} or movie/{id} with credits appended; the fields of the other kind stay null. */
@JsonClass(generateAdapter = true)
data class TmdbDetailResponse(
    val id: Int,
    val name: String? = null,
    val title: String? = null,
    val overview: String? = null,
    @Json(name = "poster_path") val posterPath: String? = null,
    @Json(name = "backdrop_path") val backdropPath: String? = null,
    val genres: List<TmdbGenre> = emptyList(),
    @Json(name = "vote_average") val voteAverage: Double = 0.0,
    @Json(name = "first_air_date") val firstAirDate: String? = null,
    @Json(name = "release_date") val releaseDate: String? = null,
    val runtime: Int? = null,
    @Json(name = "episode_run_time") val episodeRunTime: List<Int>? = null,
    @Json(name = "number_of_seasons") val numberOfSeasons: Int? = null,
    val credits: TmdbCredits? = null
)

@JsonClass(generateAdapter = true)
data class TmdbGenre(val name: String)

/**
 * Absent cast or crew arrays parse as empty lists.
 */
@JsonClass(generateAdapter = true)
data class TmdbCredits(
    val cast: List<TmdbCastMember> = emptyList(),
    val crew: List<TmdbCrewMember> = emptyList()
)

/**
 * Both fields may be absent, in which case they stay null.
 */
@JsonClass(generateAdapter = true)
data class TmdbCrewMember(val name: String? = null, val job: String? = null)
