/*
 * Request body for creating a profile; Moshi's generated adapter maps each snake_case key to its
 * property.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only name lacks a default; profileId, pin and allowedGroups may stay null.
 */
@JsonClass(generateAdapter = true)
data class CreateProfileRequest(
    @Json(name = "profile_id") val profileId: String? = null,
    val name: String,
    @Json(name = "avatar_color") val avatarColor: String = "#E50914",
    @Json(name = "avatar_icon") val avatarIcon: String = "person",
    @Json(name = "is_kids") val isKids: Boolean = false,
    val pin: String? = null,
    @Json(name = "allowed_groups") val allowedGroups: List<String>? = null
)
