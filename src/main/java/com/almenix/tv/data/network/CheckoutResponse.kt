/*
 * Reads a checkout URL and session id. Both are non-null, so a missing key fails decoding.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckoutResponse(
    @Json(name = "checkout_url") val checkoutUrl: String,
    @Json(name = "session_id") val sessionId: String,
)
