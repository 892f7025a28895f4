package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Fields left null are not changed on the server. */
@JsonClass(generateAdapter = true)
data class UpdateProfileRequest(
    val name: String? = null,
    @Json(name = "avatar_color") val avatarColor: String? = null,
    @Json(name = "avatar_icon") val avatarIcon: String? = null,
    @Json(name = "is_kids") val isKids: Boolean? = null,
    val pin: String? = null,
    @Json(name = "has_pin") val hasPin: Boolean = false,
    @Json(name = "allowed_groups") val allowedGroups: List<String>? = null
)
