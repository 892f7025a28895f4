package app.tvguide

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.livetv.TvGuideViewModel

/**
 * Resolves the portal stream URL of a channel.
 */
class ChannelResolveTask(
    val viewModel: TvGuideViewModel,
    val channel: Channel,
    private val variant: Int,
) {
    /**
     * Suspends until the view model resolves the channel's portal URL and returns that result.
     */
    suspend fun run() = viewModel.resolvePortalUrl(channel)
}
