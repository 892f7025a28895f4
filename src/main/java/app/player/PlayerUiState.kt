/*
 * Holds one immutable snapshot of the player screen: overlay and panel flags, sleep timer, volume,
 * zap and banner text, resume and next-episode data, channel lists and focus indexes. Every field
 * from errorMessage onward has a default, so callers may leave those fields out.
 */
package app.player

import com.almenix.tv.data.models.Channel

data class PlayerUiState(
    val controlsVisible: Boolean,
    val showSettings: Boolean,
    val aspectResizeMode: Int,
    val sleepTimerMinutes: Int,
    val sleepTimerRemainingMs: Long,
    val sleepTimerExpired: Boolean,
    val volumeLevel: Float,
    val showVolumeIndicator: Boolean,
    val zapLabel: String?,
    val zapLogoUrl: String?,
    val zapPositionText: String?,
    val showChannelHistory: Boolean,
    val recentChannels: List<Channel>,
    val showResumeDialog: Boolean,
    val resumePositionMs: Long,
    val showNextEpisodeBar: Boolean,
    val nextEpisodeCountdown: Int,
    val nextEpisode: Channel?,
    val autoPlayNextEpisode: Boolean,
    val showChannelPanel: Boolean,
    val currentChannelIndex: Int,
    val showDrawerGroups: Boolean,
    val drawerGroupFocusIdx: Int,
    val drawerSelectedGroup: String?,
    val showError: Boolean,
    val errorFocusIdx: Int,
    val showAudioPanel: Boolean,
    val showCatchupPanel: Boolean,
    val lastPlayedUrl: String?,
    val toastMessage: String?,
    val seekJumpMs: Long,
    val seekIsForward: Boolean,
    val errorMessage: String? = null,
    val bannerTitle: String? = null,
    val bannerSubtitle: String? = null,
    val bannerDetail: String? = null,
    val showRowsPanel: Boolean = false,
    val panelRows: List<Channel> = emptyList(),
    val showStreamInfo: Boolean = false,
    val streamInfo: String? = null,
    val showSearch: Boolean = false,
    val searchQuery: String = "",
    val searchResults: List<Channel> = emptyList(),
    val channelListPreview: Channel? = null
) {
    // Each alias returns an existing field and has no storage of its own, so it changes only when
    // that field is set through copy(). For example, copy(showAudioPanel = true) makes
    // showAudioTracks true.
    val overlayVisible: Boolean get() = controlsVisible
    val showChannelList: Boolean get() = showChannelPanel
    val showAudioTracks: Boolean get() = showAudioPanel
    val showCatchup: Boolean get() = showCatchupPanel
    val resizeMode: Int get() = aspectResizeMode
    val channelListSelection: Int get() = currentChannelIndex
}
