package app.epg

import com.almenix.tv.data.models.Channel

/** A channel matched to a sport event, with its match score (higher is better). */
data class ChannelEntry(
    val channel: Channel,
    val confidence: Double,
    val hasEpg: Boolean,
) {
    /** The picker draws the match percentage and confidence bar from this score. */
    val epgTimes: Double get() = confidence
}
