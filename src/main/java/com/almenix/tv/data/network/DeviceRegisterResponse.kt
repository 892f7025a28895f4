package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** error is "DEVICE_LIMIT_REACHED" when the account has no free device slot. */
@JsonClass(generateAdapter = true)
data class DeviceRegisterResponse(
    val error: String? = null,
    @Json(name = "device_count") val deviceCount: Int = 0
)
