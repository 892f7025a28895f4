package ui.sports

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.lists.UserListsViewModel

/** Toggles a favorite from a stream URL (mode 0) or from a channel. */
class FavoriteToggleHandler(
    private val viewModel: UserListsViewModel,
    private val mode: Int,
) : (Any?) -> Unit {
    /**
     * Mode 0 takes a stream URL string; any other mode expects a Channel and uses its stream URL,
     * so both lead to the same toggle.
     */
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> viewModel.toggleFavorite(value as String)
            else -> viewModel.toggleFavorite((value as Channel).streamUrl)
        }
    }
}
