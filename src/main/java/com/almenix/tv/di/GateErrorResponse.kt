package com.almenix.tv.di

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Body of a 403 from the server's access gate. */
@JsonClass(generateAdapter = true)
data class GateErrorResponse(
    val error: String? = null,
    @Json(name = "active_device_id") val activeDeviceId: String? = null,
    @Json(name = "active_profile_id") val activeProfileId: String? = null
)
