/*
 * Re-runs one of two row composables when Compose restarts their scope; the constructor used to
 * build the instance decides which one. The two shapes share fields: payload and the long field
 * carry different arguments depending on kind, and invoke casts them back to the types that
 * constructor stored.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.solvitix.SolviTixKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChannelPickerRowUpdate implements Function2 {
    public final int kind;
    public final Object payload;
    public final String contentDescription;
    public final boolean enabled;
    public final long tint;
    public final int changedFlags;

    /**
     * Kind 0 stores an ImageVector in payload and the tint value in the long field, for the
     * options row.
     */
    public ChannelPickerRowUpdate(ImageVector imageVector, String contentDescription, long tint, boolean enabled, int $dirty) {
        this.kind = 0;
        this.payload = imageVector;
        this.contentDescription = contentDescription;
        this.tint = tint;
        this.enabled = enabled;
        this.changedFlags = $dirty;
    }

    /**
     * Kind 1 reuses the same slots: the title goes into contentDescription, the Boolean into
     * payload and the long argument into tint. For this kind, a field's name does not describe
     * what it holds.
     */
    public ChannelPickerRowUpdate(String title, Boolean selected, boolean enabled, long onClick, int changedFlags) {
        this.kind = 1;
        this.contentDescription = title;
        this.payload = selected;
        this.enabled = enabled;
        this.tint = onClick;
        this.changedFlags = changedFlags;
    }

    @Override public final Object invoke(Object composer, Object changedObj) {
        switch (this.kind) {
            case 0: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // The ImageVector cast is valid because kind 0 is set only by the first
                // constructor, which stored an ImageVector in payload.
                SettingsPlaylistDialogs.optionsRow((ImageVector) this.payload, this.contentDescription, this.tint, this.enabled, typedComposer, flags);
                return Unit.INSTANCE;
            }
            default: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // payload holds the Boolean from the second constructor and is passed as is, so a
                // null Boolean reaches channelPickerRow unchanged.
                SolviTixKt.channelPickerRow(this.contentDescription, (Boolean) this.payload, this.enabled, this.tint, typedComposer, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
