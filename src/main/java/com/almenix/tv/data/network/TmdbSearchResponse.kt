/*
 * Moshi models for one page of TMDB search results. Each match is read for its id and whichever of
 * name or title is present, and a missing results list parses as empty.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A page of search/tv or search/movie matches; series carry name, movies title. */
@JsonClass(generateAdapter = true)
data class TmdbSearchResponse(
    val results: List<TmdbSearchResult> = emptyList()
)

@JsonClass(generateAdapter = true)
data class TmdbSearchResult(
    val id: Int,
    val name: String? = null,
    val title: String? = null
)
