/*
 * A profile's saved resume point for one stream, in whole seconds.
 */
package com.almenix.tv.data.models

data class ContinueWatchingItem(
    val streamUrl: String,
    val title: String,
    val logoUrl: String? = null,
    val positionSec: Int,
    val durationSec: Int,
    val updatedAt: Long,
    val type: String = "vod",
    val profileId: String
) {
    /**
     * 600 of 1200 seconds gives 0.5; a zero duration gives 0 rather than dividing by zero.
     */
    val progress: Float
        get() = if (durationSec > 0) positionSec.toFloat() / durationSec else 0f
}
