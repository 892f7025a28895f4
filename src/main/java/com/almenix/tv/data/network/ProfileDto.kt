/*
 * Moshi-generated JSON model of one user profile, mapping snake_case keys such as profile_id and
 * allowed_groups onto Kotlin properties.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent avatar_icon and updated_at fall back to "person" and 0, while is_kids and has_pin have no
 * default and must be present.
 */
@JsonClass(generateAdapter = true)
data class ProfileDto(
    @Json(name = "profile_id") val profileId: String,
    val name: String,
    @Json(name = "avatar_color") val avatarColor: String,
    @Json(name = "avatar_icon") val avatarIcon: String = "person",
    @Json(name = "is_kids") val isKids: Boolean,
    @Json(name = "has_pin") val hasPin: Boolean,
    @Json(name = "allowed_groups") val allowedGroups: List<String>?,
    @Json(name = "updated_at") val updatedAt: Long = 0L,
)
