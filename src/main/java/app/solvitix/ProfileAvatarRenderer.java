/*
 * Stores a ProfileEntity, an int item value and a flag word. On invoke it redraws
 * TvSidebarKt.ProfileMiniAvatar with them and the given Composer. The mode field selects a switch
 * branch, but both branches pass the same values, so any mode yields the same call.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.data.db.ProfileEntity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ProfileAvatarRenderer implements Function2 {
    public final int mode;
    public final ProfileEntity profileEntity;
    public final int itemInfo;
    public final int changed;

    /**
     * mode comes last in the parameter list but is assigned first. changed is the flag word, and
     * itemInfo is forwarded to ProfileMiniAvatar untouched.
     */
    public ProfileAvatarRenderer(ProfileEntity profileEntity, int itemInfo, int changed, int mode) {
        this.mode = mode;
        this.profileEntity = profileEntity;
        this.itemInfo = itemInfo;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (mode) {
            case 0:
                // Bit 0 of changed is set before the runtime normalises it; with changed 0, the
                // word passed to updateChangedFlags is 1.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                TvSidebarKt.ProfileMiniAvatar(this.profileEntity, this.itemInfo, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                TvSidebarKt.ProfileMiniAvatar(this.profileEntity, this.itemInfo, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }

    }
}
