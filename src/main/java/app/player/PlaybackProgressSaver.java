/*
 * Effect cleanup that runs when a composition effect is disposed. If saving is enabled, it reads
 * the player's position and duration and stores them through the view model for the captured
 * channel.
 */
package app.player;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;

public final class PlaybackProgressSaver implements DisposableEffectResult {
    public final boolean enabled;
    public final ExoPlayer player;
    public final PlayerViewModel viewModel;
    public final Channel channel;

    public PlaybackProgressSaver(boolean z, ExoPlayer exoPlayer, PlayerViewModel playerViewModel, Channel channel) {
        this.enabled = z;
        this.player = exoPlayer;
        this.viewModel = playerViewModel;
        this.channel = channel;
    }

    @Override
    public final void dispose() {
        if (this.enabled) {
            ExoPlayer exoPlayer = this.player;
            long currentPosition = exoPlayer.getCurrentPosition();
            long duration = exoPlayer.getDuration();
            // A negative duration is clamped to 0 before saving.
            if (duration < 0) {
                duration = 0;
            }
            // Only positions past 30,000 are saved: a position of 25,000 saves nothing, while
            // 95,000 saves with the clamped duration.
            if (currentPosition > 30000) {
                this.viewModel.saveProgress(this.channel, currentPosition, duration, true);
            }
        }
    }
}
