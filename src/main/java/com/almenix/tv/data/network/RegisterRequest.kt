/*
 * Moshi-serialized account sign-up body that writes displayName under the display_name key.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterRequest(
    val email: String,
    val password: String,
    @Json(name = "display_name") val displayName: String,
)
