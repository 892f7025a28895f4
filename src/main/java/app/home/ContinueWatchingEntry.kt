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
)
