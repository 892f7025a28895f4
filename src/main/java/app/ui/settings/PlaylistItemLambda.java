/*
 * Restart callback for SettingsSectionsUi.PlaylistTile. It keeps every argument the tile was
 * composed with: the playlist, enabled and selected flags, index, and click and long-click
 * handlers. When Compose invokes it with a new Composer, it replays the call with those arguments.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.data.models.Playlist;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PlaylistItemLambda implements Function2 {
    public final boolean enabled;
    public final boolean selected;
    public final Integer index;
    public final Playlist playlist;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final int changedFlags;

    public PlaylistItemLambda(Playlist playlist, boolean enabled, boolean selected, Integer index, Function0 onClick, Function0 onLongClick, int changedFlags) {
        this.playlist = playlist;
        this.enabled = enabled;
        this.selected = selected;
        this.index = index;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // The Integer argument that follows is only checked for null. Its value is not used.
        Composer composer = (Composer) arg1;
        ((Integer) arg2).getClass();
        // Setting the low bit before updateChangedFlags forces the tile body to run on the restart
        // instead of being skipped as unchanged.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        SettingsSectionsUi.PlaylistTile(this.playlist, this.enabled, this.selected, this.index, this.onClick, this.onLongClick, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
