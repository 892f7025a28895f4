package app.solvitix

import androidx.compose.runtime.MutableState
import com.almenix.tv.data.models.Channel

/**
 * Both states are written on every call, so selection and preview never hold a channel at once.
 */
class ChannelSelectionAction2(val selectedChannel: MutableState<Channel?>, val previewChannel: MutableState<Channel?>, val mode: Int) : (Channel) -> Unit {
    override fun invoke(channel: Channel) { when (mode) {
        // 0: select the channel and clear the preview
        0 -> {
            selectedChannel.value = channel
            previewChannel.value = null
        }
        // otherwise: clear the selection and preview the channel
        else -> {
            selectedChannel.value = null
            previewChannel.value = channel
        }
    }
}
}
