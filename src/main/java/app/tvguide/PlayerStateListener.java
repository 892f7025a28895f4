/*
 * Mirrors the media3 player's playing flag into a Compose boolean state on every change, so UI
 * reading that state follows playback starting and stopping.
 */
package app.tvguide;

import androidx.compose.runtime.MutableState;
import androidx.media3.common.Player;

public final class PlayerStateListener implements Player.Listener {
    public final MutableState<Boolean> isPlayingState;

    public PlayerStateListener(MutableState<Boolean> mutableState) {
        this.isPlayingState = mutableState;
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        this.isPlayingState.setValue(Boolean.valueOf(z));
    }
}
