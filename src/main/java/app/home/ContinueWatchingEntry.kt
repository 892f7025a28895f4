package app.home

import com.almenix.tv.data.models.Channel

/**
 * A single Continue Watching item paired with its resume position.
 */
data class ContinueWatchingEntry(
    val channel: Channel,
    val positionMs: Long,
    val durationMs: Long,
    val lastWatchedTs: Long,
) {
    companion object {
        // A library item opened like a continue-watching entry, from the start.
        fun fromFavorite(channel: Channel) = ContinueWatchingEntry(channel, 0L, 0L, 0L)
    }
}
