package app.player;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Player reset action that resets playback state.
 */
public final class PlayerResetAction implements Function0 {

    /**
     * ExoPlayer instance.
     */
    public final ExoPlayer player;

    /**
     * ViewModel for player state management.
     */
    public final PlayerViewModel viewModel;

    /**
     * Current channel.
     */
    public final Channel channel;

    /**
     * Factory type identifier.
     */
    public final int type;

    /**
     * Creates a new player reset action that restarts from the beginning.
     *
     * @param player    the ExoPlayer instance
     * @param viewModel the ViewModel
     * @param channel   the current channel
     */
    public PlayerResetAction(final ExoPlayer player, final PlayerViewModel viewModel,
                             final Channel channel) {
        this.type = 0;
        this.player = player;
        this.viewModel = viewModel;
        this.channel = channel;
    }

    /**
     * Creates a new player reset action that reloads the stream.
     *
     * @param viewModel the ViewModel
     * @param player    the ExoPlayer instance
     * @param channel   the current channel
     */
    public PlayerResetAction(final PlayerViewModel viewModel,
                             final ExoPlayer player,
                             final Channel channel) {
        this.type = 1;
        this.viewModel = viewModel;
        this.player = player;
        this.channel = channel;
    }

    /**
     * Executes the reset action based on the type.
     *
     * @return Unit
     */
    @Override
    public Object invoke() {
        switch (type) {
            case 0: {
                // The seek happens first, then the saved progress for this channel is cleared, so
                // the resume prompt does not come back.
                player.seekTo(0L);
                PlayerViewModel vm = viewModel;
                vm.dismissResume();
                vm.clearProgress(channel);
                return Unit.INSTANCE;
            }
            default: {
                // The error is cleared before the stream reloads, so the new playback does not
                // start with the old error still showing.
                viewModel.clearError();
                MediaItem mediaItem = MediaItem.fromUri(channel.getStreamUrl());
                Player target = player;
                target.setMediaItem(mediaItem);
                // setMediaItem replaces the current item; prepare must come before play for the
                // reload to start.
                target.prepare();
                target.setPlayWhenReady(true);
                return Unit.INSTANCE;
            }
        }
    }
}
