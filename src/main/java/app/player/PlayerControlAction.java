/*
 * A transport callback bound to one ExoPlayer and one view model. Variant 0 toggles play and pause
 * and restarts an idle or finished player, variant 1 jumps back 10,000 and reports the seek, and
 * any other variant jumps to the default position. Every branch ends by calling showControls, so
 * the controls become visible after the action.
 */
package app.player;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.ui.player.PlayerViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayerControlAction implements Function0 {
    public final int variant;
    public final ExoPlayer player;
    public final PlayerViewModel viewModel;

    public PlayerControlAction(ExoPlayer exoPlayer, PlayerViewModel playerViewModel, int i) {
        this.variant = i;
        this.player = exoPlayer;
        this.viewModel = playerViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                PlayerViewModel playerViewModel;
                ExoPlayer exoPlayer = this.player;
                int playbackState = exoPlayer.getPlaybackState();
                // Idle or ended: reload the current item and start again.
                if (playbackState == 1 || playbackState == 4) {
                    MediaItem currentMediaItem = exoPlayer.getCurrentMediaItem();
                    if (currentMediaItem != null) {
                        // Setting the current item again before prepare reloads it; when there is
                        // no current item, prepare and play still run.
                        exoPlayer.setMediaItem(currentMediaItem);
                    }
                    exoPlayer.prepare();
                    exoPlayer.play();
                } else if (exoPlayer.isPlaying()) {
                    exoPlayer.pause();
                } else {
                    exoPlayer.play();
                }
                playerViewModel = this.viewModel;
                playerViewModel.showControls();
                break;
            case 1:
                exoPlayer = this.player;
                long j = 10000;
                // Example: at position 7,000 the target is -3,000, which is clamped to 0; at
                // 45,000 the target is 35,000.
                long currentPosition = exoPlayer.getCurrentPosition() - j;
                if (currentPosition < 0) {
                    currentPosition = 0;
                }
                exoPlayer.seekTo(currentPosition);
                playerViewModel = this.viewModel;
                // Reports the fixed step of 10,000 with false, before showControls runs.
                playerViewModel.showSeek(j, false);
                playerViewModel.showControls();
                break;
            default:
                exoPlayer = this.player;
                // Any variant other than 0 and 1 lands here.
                exoPlayer.seekToDefaultPosition();
                playerViewModel = this.viewModel;
                playerViewModel.showControls();
                break;
        }
        return Unit.INSTANCE;
    }
}
