/*
 * One playable entry (a live channel, movie, series episode or series shell) with its stream URL,
 * source provider and optional logo, group and guide identifiers.
 */
package com.almenix.tv.data.models

data class Channel(
    val id: Int = 0,
    val name: String,
    val logoUrl: String? = null,
    val groupName: String? = null,
    val streamUrl: String,
    val type: String, // "vod", "series", "series_shell"; anything else is live
    val provider: String,
    val tvgId: String? = null,
    val stableId: String? = null,
    val epgId: String? = null,
    val providerKey: String? = null
)
