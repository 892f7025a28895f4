package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One playlist as the cloud keeps it; credentials is the playlist's credentials JSON as stored locally. */
@JsonClass(generateAdapter = true)
data class PlaylistSyncDto(
    @Json(name = "provider_key") val providerKey: String,
    val name: String,
    val type: String,
    val url: String? = null,
    val credentials: String? = null,
    @Json(name = "epg_url") val epgUrl: String? = null,
    @Json(name = "channel_count") val channelCount: Int = 0
)
