/*
 * Immutable snapshot of guide screen data: channels, optional search results, channels grouped
 * under string keys, the chosen group, loading and error flags, and the active channel.
 */
package app.tvguide

import com.almenix.tv.data.models.Channel

data class GuideState(
    val channels: List<Channel>,
    val searchResults: List<Channel>?,
    val groups: Map<String, List<Channel>>,
    val selectedGroup: String?,
    val epgVersion: Int,
    val isLoadingChannels: Boolean,
    val isLoadingEpg: Boolean,
    val epgLoadError: String?,
    val activeChannel: Channel?,
    val timelineStartMs: Long,
    val lastWatchedUrl: String?,
)
