/*
 * Re-runs the EPG button row composable with the list it was first given when Compose restarts its
 * scope. A kind selector is stored, but both branches make the same call, so every instance
 * behaves the same way.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ListRecomposer implements Function2 {
    public final int kind;
    public final List items;
    public final int changedFlags;

    public ListRecomposer(List items, int changedFlags, int $type) {
        this.kind = $type;
        this.items = items;
        this.changedFlags = changedFlags;
    }

    /**
     * Bit 0 is forced on the stored flag word before updateChangedFlags, so epgButtonRow runs its
     * body on restart. The composer argument is cast and the second argument is not read.
     */
    @Override public final Object invoke(Object composer, Object changedObj) {
        switch (this.kind) {
            case 0: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SettingsSectionsKt.epgButtonRow(this.items, typedComposer, flags);
                return Unit.INSTANCE;
            }
            default: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SettingsSectionsKt.epgButtonRow(this.items, typedComposer, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
