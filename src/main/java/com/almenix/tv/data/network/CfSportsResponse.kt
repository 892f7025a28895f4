/*
 * Wraps the event list and update time. Absent keys decode to null.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CfSportsResponse(
    val events: List<CfSportEventDto>? = null,
    val lastUpdated: String? = null,
)
