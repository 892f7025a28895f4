/*
 * JSON shape of one account device; when a field is absent, the type defaults to "fire_tv" and
 * both timestamps to 0.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceDto(
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "device_name") val deviceName: String,
    @Json(name = "device_type") val deviceType: String = "fire_tv",
    @Json(name = "registered_at") val registeredAt: Long = 0L,
    @Json(name = "last_seen_at") val lastSeenAt: Long = 0L
)
