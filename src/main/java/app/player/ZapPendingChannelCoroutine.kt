/*
 * Sets the channel a zap should switch to. The pending value is cleared at once if any of the
 * three conditions is missing, or if the chosen channel is absent or already playing.
 */
package app.player

import androidx.compose.runtime.MutableState
import com.almenix.tv.data.models.Channel
import kotlinx.coroutines.delay

private suspend fun zapPendingChannel(
    hasPlayback: Boolean,
    hasStreamPlaying: Boolean,
    channels: List<Channel>,
    channelIndex: Int,
    currentStreamUrl: String,
    showZapOverlay: MutableState<Boolean>,
    zapPendingChannel: MutableState<Channel?>,
) {
    if (!hasPlayback || !showZapOverlay.value || !hasStreamPlaying) {
        zapPendingChannel.value = null
        return
    }

    val channel = channels.getOrNull(channelIndex)
    if (channel == null || channel.streamUrl == currentStreamUrl) {
        zapPendingChannel.value = null
        return
    }

    // The channel becomes pending only after 800 ms; a coroutine cancelled during the delay leaves
    // the value untouched.
    delay(800)
    zapPendingChannel.value = channel
}
