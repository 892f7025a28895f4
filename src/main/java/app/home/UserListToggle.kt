package app.home

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.home.HomeViewModel

/**
 * Toggles one channel in the user's lists, choosing the list by mode.
 */
class UserListToggle(
    private val viewModel: HomeViewModel,
    private val mode: Int
) : Function1<Channel, Unit> {

    override fun invoke(
        channel: Channel
    ) {
        when (mode) {
            // Mode 0 toggles favourite; any other value toggles watch later. Both use the channel's
            // stream URL as the key.
            0 -> viewModel.userLists.toggleFavorite(channel.streamUrl)
            else -> viewModel.userLists.toggleWatchLater(channel.streamUrl)
        }
    }
}
