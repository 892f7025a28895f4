package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// === Custom Groups DTOs ===

@JsonClass(generateAdapter = true)
data class CustomGroupDto(
    val name: String,
    @Json(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
    val tab: String = "live",
    val id: String? = null
)
