/*
 * Carries one profile's synced state as exchanged by pullSync and pushSync, serialized through a
 * Moshi-generated adapter with snake_case JSON keys.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * When decoding, a missing key takes its Kotlin default: the list fields become empty, the
 * nullable fields stay null so that a missing value can be told apart from an empty one, and a
 * missing updated_at becomes System.currentTimeMillis() at decode time.
 */
@JsonClass(generateAdapter = true)
data class SyncPayload(
    @Json(name = "profile_id")        val profileId: String,
    @Json(name = "provider_key")      val providerKey: String,
    val favorites: List<String> = emptyList(),
    @Json(name = "watch_later")       val watchLater: List<String> = emptyList(),
    @Json(name = "hidden_groups")     val hiddenGroups: List<String>? = null,
    @Json(name = "continue_watching") val continueWatching: List<ContinueWatchingDto> = emptyList(),
    @Json(name = "color_theme")       val colorTheme: String? = null,
    val settings: Map<String, String>? = null,
    @Json(name = "pinned_groups")     val pinnedGroups: List<String>? = null,
    @Json(name = "custom_groups")     val customGroups: List<CustomGroupDto>? = null,
    @Json(name = "custom_group_channels") val customGroupChannels: Map<String, List<String>>? = null,
    @Json(name = "channel_pins")      val channelPins: Map<String, List<String>>? = null,
    @Json(name = "channel_hides")     val channelHides: Map<String, List<String>>? = null,
    @Json(name = "updated_at")        val updatedAt: Long = System.currentTimeMillis()
)
