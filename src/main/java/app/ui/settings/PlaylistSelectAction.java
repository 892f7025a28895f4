package app.ui.settings;

import androidx.compose.runtime.MutableState;

import app.core.Unit;
import app.functions.KeyEventHandler;
import app.functions.NodeFactory;
import com.almenix.tv.data.models.Playlist;

/**
 * All four cases act the same: clear state, then pass the playlist to onSelect.
 */
public final class PlaylistSelectAction implements NodeFactory {
    public final KeyEventHandler onSelect;
    public final Playlist playlist;
    public final MutableState state;
    public final int caseIndex;

    public PlaylistSelectAction(KeyEventHandler onSelect, Playlist playlist, MutableState state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.onSelect = onSelect;
        this.playlist = playlist;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: {
                // Clearing first means state is already null when onSelect runs, so a value
                // onSelect writes is kept.
                this.state.setValue(null);
                this.onSelect.invoke(this.playlist);
                return Unit.INSTANCE;
            }
            case 1: {
                this.state.setValue(null);
                this.onSelect.invoke(this.playlist);
                return Unit.INSTANCE;
            }
            case 2: {
                this.state.setValue(null);
                this.onSelect.invoke(this.playlist);
                return Unit.INSTANCE;
            }
            default: {
                this.state.setValue(null);
                this.onSelect.invoke(this.playlist);
                return Unit.INSTANCE;
            }
        }
    }
}
