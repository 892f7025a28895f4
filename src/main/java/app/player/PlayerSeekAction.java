/*
 * Runs one of two seek operations on an ExoPlayer and reports it to the view model. The
 * constructor used sets kind; the two forms differ only in whether the long comes before or after
 * the view model.
 */
package app.player;

import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.ui.player.PlayerViewModel;

public final class PlayerSeekAction implements kotlin.jvm.functions.Function0 {
    // 0: skip forward 10 s; otherwise: seek to positionMs and dismiss the resume prompt.
    public final int kind;
    public final ExoPlayer player;
    public final long positionMs;
    public final PlayerViewModel viewModel;

    /**
     * Long before view model selects the path that seeks to positionMs and dismisses the resume
     * prompt.
     */
    public PlayerSeekAction(ExoPlayer exoPlayer, long j, PlayerViewModel playerViewModel) {
        this.kind = 1;
        this.player = exoPlayer;
        this.positionMs = j;
        this.viewModel = playerViewModel;
    }

    /**
     * Here positionMs acts as the ceiling for the forward skip, not as a seek target.
     */
    public PlayerSeekAction(ExoPlayer exoPlayer, PlayerViewModel playerViewModel, long j) {
        this.kind = 0;
        this.player = exoPlayer;
        this.viewModel = playerViewModel;
        this.positionMs = j;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ExoPlayer exoPlayer = this.player;
                // Example: at 55000 ms with a limit of 60000 the target 65000 is cut to 60000;
                // with a limit of 0 it stays 65000.
                long target = exoPlayer.getCurrentPosition() + 10000;
                long limit = this.positionMs;
                // Do not seek past the limit when one is set.
                if (limit > 0 && target > limit) {
                    target = limit;
                }
                exoPlayer.seekTo(target);
                // Always reports the fixed 10000 ms step, even when the seek was cut short by the
                // limit.
                this.viewModel.showSeek(10000L, true);
                this.viewModel.showControls();
                break;
            default:
                this.player.seekTo(this.positionMs);
                this.viewModel.dismissResume();
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
