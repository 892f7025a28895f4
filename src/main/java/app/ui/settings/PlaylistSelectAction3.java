/*
 * Click callback that clears one mutable state and stores the captured playlist in another,
 * returning Unit so it fits a Function0 slot.
 */
package app.ui.settings;

import androidx.compose.runtime.MutableState;

import com.almenix.tv.data.models.Playlist;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaylistSelectAction3 implements Function0 {
    // Selects which of the merged actions this instance runs.
    public final int kind;
    public final Playlist playlist;
    public final MutableState dialogState;
    public final MutableState playlistState;

    /**
     * The two states are shared with the caller, and invoke only writes to them, never reading
     * them back.
     */
    public PlaylistSelectAction3(final Playlist playlist, final MutableState dialogState, final MutableState playlistState, final int kind) {
        this.kind = kind;
        this.playlist = playlist;
        this.dialogState = dialogState;
        this.playlistState = playlistState;
    }

    @Override
    public final Object invoke() {
        // All four branches do the same two writes, so the outcome does not depend on kind:
        // dialogState is set to null first, and then playlistState receives the playlist.
        switch (this.kind) {
            case 0: {
                this.dialogState.setValue(null);
                this.playlistState.setValue(this.playlist);
                break;
            }
            case 1: {
                this.dialogState.setValue(null);
                this.playlistState.setValue(this.playlist);
                break;
            }
            case 2: {
                this.dialogState.setValue(null);
                this.playlistState.setValue(this.playlist);
                break;
            }
            default: {
                this.dialogState.setValue(null);
                this.playlistState.setValue(this.playlist);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
