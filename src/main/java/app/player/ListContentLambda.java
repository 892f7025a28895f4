/*
 * Re-runs one of three composables, chosen by a kind value that each constructor fixes: 0 for a
 * multi-view cell menu, 1 for a cloud sync progress overlay and 2 for a season header. The two
 * index ints, the content and value objects and the flag word are shared across all three, and
 * their meaning depends on kind.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import app.ui.settings.CloudPlaylistTileKt;
import ui.detail.SeriesDetailOverlayKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ListContentLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Set only by the constructors, so it always matches the types stored in content and value:
     * String and List for 0, String and Integer for 1, Function1 and List for 2.
     */
    public final int kind;
    public final int indexA;
    public final int indexB;
    public final Object content;
    public final Object value;
    public final int flags;

    /**
     * The constructor for kind 2, the season header; it is told apart from the other two by its
     * parameter types.
     */
    public ListContentLambda(int indexA, int indexB, int flags, List value, Function1 content) {
        this.kind = 2;
        this.value = value;
        this.indexA = indexA;
        this.indexB = indexB;
        this.content = content;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                String title = (String) this.content;
                List list = (List) this.value;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // indexA and indexB surround title and list here, following the callee's parameter
                // order rather than the field order.
                MultiViewScreenKt.multiViewCellMenu(this.indexA, title, list, this.indexB, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                String message = (String) this.content;
                Integer count = (Integer) this.value;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                CloudPlaylistTileKt.cloudSyncProgressOverlay(this.indexA, this.indexB, message, count, composer, changedFlags);
                return Unit.INSTANCE;
            }
            // Only reached for kind 2, because no constructor sets any other value.
            default: {
                List seasons = (List) this.value;
                Function1 onSelect = (Function1) this.content;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                SeriesDetailOverlayKt.SeasonHeader(seasons, this.indexA, this.indexB, onSelect, composer, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Puts the String in content and the List in value; the kind 1 constructor reuses content for
     * a String and value for an Integer.
     */
    public ListContentLambda(int indexA, String content, List value, int indexB, int flags) {
        this.kind = 0;
        this.indexA = indexA;
        this.content = content;
        this.value = value;
        this.indexB = indexB;
        this.flags = flags;
    }

    public ListContentLambda(int indexA, int indexB, String content, Integer value, int flags) {
        this.kind = 1;
        this.indexA = indexA;
        this.indexB = indexB;
        this.content = content;
        this.value = value;
        this.flags = flags;
    }
}
