package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// === Device Code Auth ===

@JsonClass(generateAdapter = true)
data class DeviceCodeResponse(
    val code: String,
    @Json(name = "expires_in") val expiresIn: Int
)
