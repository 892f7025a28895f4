/*
 * A Moshi-generated adapter reads an authentication JSON reply into this class, mapping snake_case
 * keys through @Json; plan_expires_at may be null.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponse(
    @Json(name = "user_id") val userId: String,
    val email: String,
    @Json(name = "display_name") val displayName: String,
    val token: String,              // auth token
    val plan: String,
    @Json(name = "plan_expires_at") val planExpiresAt: Long?
)
