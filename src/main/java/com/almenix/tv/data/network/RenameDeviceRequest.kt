/*
 * Moshi-serialized request body that sends the new device name under the device_name key.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RenameDeviceRequest(
    @Json(name = "device_name") val deviceName: String,
)
