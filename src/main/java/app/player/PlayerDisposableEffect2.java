/*
 * Serves as the cleanup result of a Compose disposable effect, releasing the captured ExoPlayer
 * when dispose is called.
 */
package app.player;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerDisposableEffect2 implements DisposableEffectResult {
    // Selects the variant; both release the player.
    public final int kind;
    public final ExoPlayer player;

    public PlayerDisposableEffect2(ExoPlayer exoPlayer, int i) {
        this.kind = i;
        this.player = exoPlayer;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                // After release the player cannot play again, so any later playback needs a new
                // instance.
                this.player.release();
                break;
            default:
                this.player.release();
                break;
        }
    }
}
