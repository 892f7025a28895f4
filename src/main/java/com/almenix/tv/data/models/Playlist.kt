/*
 * Immutable record of one imported playlist: its key, name, kind, source URL, content counts,
 * timestamps and Int flags (enabled defaults to 1, active to 0), with most fields defaulted.
 */
package com.almenix.tv.data.models

data class Playlist(
    val providerKey: String,
    val playlistName: String,
    val playlistType: String,
    val url: String = "",
    val channelCount: Int = 0,
    val groupCount: Int = 0,
    val importDate: Long = 0,
    val lastUpdated: Long = 0,
    val isEnabled: Int = 1,
    val isActive: Int = 0,
    val credentials: String? = null,
    val liveCount: Int = 0,
    val movieCount: Int = 0,
    val seriesCount: Int = 0,
    val expDate: Long? = null,
    val epgUrl: String? = null,
) {
    /**
     * These three constants name the playlist kinds, but playlistType is a plain String, so
     * nothing here limits it to them.
     */
    companion object {
        const val TYPE_XTREAM = "xtream"
        const val TYPE_M3U = "m3u"
        const val TYPE_STALKER = "portal"
    }
}
