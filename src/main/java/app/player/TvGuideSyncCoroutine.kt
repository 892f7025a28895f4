/*
 * Keeps guide state in line with playback. The guide index follows the playing channel, the group
 * choice is passed to the view model, and a non-null zap channel sets both flags and the
 * guide-channel callback to true.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.tvguide.setAspectVisible
import app.tvguide.setSettingsOpen
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.livetv.TvGuideViewModel

private fun syncGuideIndex(
    channels: SnapshotStateList<Channel>,
    channelIndex: MutableIntState,
    guideIndex: MutableIntState,
    guideChannels: MutableState<List<Channel>>,
) {
    val channel = channels.getOrNull(channelIndex.value)
    if (channel == null) {
        guideIndex.value = 0
        return
    }
    val currentUrl = channel.streamUrl
    // Channels are matched by stream URL. A playing channel missing from guideChannels gives -1,
    // which falls back to 0, as an out-of-range channel index also does.
    guideIndex.value = guideChannels.value.indexOfFirst { it.streamUrl == currentUrl }.coerceAtLeast(0)
}

private fun syncGroupSelection(
    model: TvGuideViewModel,
    providerId: String?,
    selectedTypeId: String?,
    defaultTypeName: String?,
) {
    // Nothing is selected unless both the provider id and the type id are present and not blank.
    if (providerId.isNullOrBlank() || selectedTypeId.isNullOrBlank()) return
    model.selectGroup(
        selectedTypeId,
        providerId,
        defaultTypeName,
    )
}

private fun syncZapChannel(
    channel: Channel?,
    showGuide: MutableState<Boolean>,
    showConfig: MutableState<Boolean>,
    setGuideChannel: (Boolean) -> Unit,
) {
    if (channel == null) return
    showGuide.setAspectVisible(true)
    showConfig.setSettingsOpen(true)
    setGuideChannel(true)
}
