/*
 * Reply carrying a single portal URL, read from the portal_url key.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PortalResponse(
    @Json(name = "portal_url") val portalUrl: String
)
