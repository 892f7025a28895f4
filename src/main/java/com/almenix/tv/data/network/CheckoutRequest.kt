/*
 * Carries a price id, written under the snake_case JSON key price_id.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckoutRequest(
    @Json(name = "price_id") val priceId: String,
)
