/*
 * Click action that clears a MutableState and then hands the captured playlist to onSelect. All
 * four caseIndex branches run the same two steps, so the action behaves the same whichever index
 * it was built with.
 */
package app.ui.settings;

import androidx.compose.runtime.MutableState;

import com.almenix.tv.data.models.Playlist;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PlaylistSelectAction implements Function0 {
    public final Function1 onSelect;
    public final Playlist playlist;
    public final MutableState state;
    /**
     * Selects a branch in invoke. 0, 1, 2 and any other value all clear the state and call
     * onSelect.
     */
    public final int caseIndex;

    public PlaylistSelectAction(Function1 onSelect, Playlist playlist, MutableState state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.onSelect = onSelect;
        this.playlist = playlist;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: {
                // The state is cleared before onSelect runs, so a callback that reads it sees
                // null. Swapping the two lines would let the callback see the old value.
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
