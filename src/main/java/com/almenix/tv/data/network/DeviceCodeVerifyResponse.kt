/*
 * Result of verifying a device code, which Moshi reads from JSON with snake_case keys.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only status is required; every other field is null when the JSON omits it.
 */
@JsonClass(generateAdapter = true)
data class DeviceCodeVerifyResponse(
    val status: String,
    @Json(name = "user_id") val userId: String? = null,
    val email: String? = null,
    @Json(name = "display_name") val displayName: String? = null,
    val token: String? = null,
    val plan: String? = null,
    @Json(name = "plan_expires_at") val planExpiresAt: Long? = null
)
