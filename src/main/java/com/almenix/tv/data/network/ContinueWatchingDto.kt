package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// === Continue Watching ===

@JsonClass(generateAdapter = true)
data class ContinueWatchingDto(
    @Json(name = "stream_url") val streamUrl: String,
    val title: String,
    @Json(name = "logo_url") val logoUrl: String?,
    @Json(name = "position_sec") val positionSec: Int,
    @Json(name = "duration_sec") val durationSec: Int,
    @Json(name = "updated_at") val updatedAt: Long,
    val type: String = "vod",
    @Json(name = "group_name") val groupName: String? = null,
    @Json(name = "provider_key") val providerKey: String? = null
)
