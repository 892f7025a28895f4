/*
 * A no-argument callback that forwards to a single PlayerViewModel command chosen by the variant
 * number. The commands cycle the aspect ratio or sleep timer, show the volume overlay, toggle or
 * hide the catchup, channel, history, audio and settings panels, or dismiss the next-episode
 * prompt. Each branch makes exactly one view-model call, and the callback always returns Unit.
 */
package app.player;

import com.almenix.tv.ui.player.PlayerViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayerAction implements Function0 {
    public final int variant;
    public final PlayerViewModel viewModel;

    public PlayerAction(PlayerViewModel playerViewModel, int i) {
        this.variant = i;
        this.viewModel = playerViewModel;
    }

    @Override
    public final Object invoke() {
        // Variants 0 and 7 both cycle the aspect ratio; any value above 13 or below 0 reaches the
        // default branch and hides the audio panel.
        switch (this.variant) {
            case 0:
                this.viewModel.cycleAspectRatio();
                break;
            case 1:
                this.viewModel.showVolumeOverlay();
                break;
            case 2:
                this.viewModel.toggleCatchupPanel();
                break;
            case 3:
                this.viewModel.toggleChannelPanel();
                break;
            case 4:
                this.viewModel.toggleChannelHistory();
                break;
            case 5:
                this.viewModel.toggleAudioPanel();
                break;
            case 6:
                this.viewModel.toggleSettings();
                break;
            case 7:
                this.viewModel.cycleAspectRatio();
                break;
            case 8:
                this.viewModel.cycleSleepTimer();
                break;
            case 9:
                this.viewModel.hideSettings();
                break;
            case 10:
                this.viewModel.hideCatchupPanel();
                break;
            case 11:
                this.viewModel.hideChannelHistory();
                break;
            case 12:
                this.viewModel.hideChannelPanel();
                break;
            case 13:
                this.viewModel.dismissNextEpisode();
                break;
            default:
                this.viewModel.hideAudioPanel();
                break;
        }
        return Unit.INSTANCE;
    }
}
