/*
 * Toggles the favorite mark of the channel currently held in a Compose state, keyed by its stream
 * URL in the user lists view model. Nothing happens when no channel is selected or the channel has
 * no stream URL.
 */
package app.tvguide;

import androidx.compose.runtime.MutableState;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.lists.UserListsViewModel;

public final class FavoriteToggleAction implements kotlin.jvm.functions.Function0 {
    // Both variants toggle the favorite of the selected channel
    public final int variant;
    /**
     * Read at call time, so the channel selected when the action runs is toggled, not the one
     * present when it was built.
     */
    public final MutableState<Channel> $selectedChannelState;
    public final UserListsViewModel $userListsViewModel;

    public FavoriteToggleAction(MutableState<Channel> mutableState, UserListsViewModel userListsViewModel, int variant) {
        this.variant = variant;
        this.$selectedChannelState = mutableState;
        this.$userListsViewModel = userListsViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    Channel selectedChannel = this.$selectedChannelState.getValue();
                    if (selectedChannel != null) {
                        // The stream URL is the key handed to toggleFavorite, so a channel without
                        // one can't be toggled.
                        String streamUrl = selectedChannel.getStreamUrl();
                        if (streamUrl != null) {
                            this.$userListsViewModel.toggleFavorite(streamUrl);
                        }
                    }
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    Channel selectedChannel = this.$selectedChannelState.getValue();
                    if (selectedChannel != null) {
                        String streamUrl = selectedChannel.getStreamUrl();
                        if (streamUrl != null) {
                            this.$userListsViewModel.toggleFavorite(streamUrl);
                        }
                    }
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
