/*
 * Holds one cast entry decoded by a Moshi-generated adapter.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field defaults to null, so absent keys decode to null.
 */
@JsonClass(generateAdapter = true)
data class TmdbCastMember(
    val name: String? = null,
    val character: String? = null,
    val order: Int? = null,
    @Json(name = "profile_path") val profilePath: String? = null
)
