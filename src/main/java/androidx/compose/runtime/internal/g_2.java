/*
 * Stores seven arguments, a changed-flags int and a case index, and when invoked with a Composer
 * and an Integer forwards the stored arguments to one of four calls chosen by the index. Index 0
 * hands them, the stored flags and the invocation's own Integer to ComposableLambdaImpl.f and
 * returns its result. Indexes 1, 2 and any other value call KidsGroupPickerOverlay,
 * LibraryItemOptionsDialog or showAddToGroupPopup with recomputed flags and return Unit.INSTANCE.
 * All fields are final, so repeated invocations reuse the same arguments.
 */
package androidx.compose.runtime.internal;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.home.HomeComponents;
import app.tvguide.TvGuideOverlays;
import app.ui.profile.ProfileEditorScreenKt;

import com.almenix.tv.data.models.Channel;

import core.Unit;

import functions.EffectBlock;
import functions.KeyEventHandler;
import functions.NodeFactory;

import java.util.List;
import java.util.Map;

public final class g_2 implements EffectBlock {
    // e selects the forwarded call, f holds the caller's changed flags
    public final int e;
    /**
     * Slots g to m keep the captured arguments in call order, and their types depend on e: g is a
     * ComposableLambdaImpl for index 0 but a Map, Channel or String for the other cases.
     */
    public final Object g;
    public final Object h;
    public final Object i;
    public final Object j;
    public final Object k;
    public final Object l;
    public final Object m;
    public final int f;

    /**
     * Parameters fill g to m in order, then f, with the case index last. Nothing is checked here,
     * so an argument of the wrong type for its case fails with ClassCastException only when invoke
     * runs.
     */
    public g_2(Object captured0, Object captured1, Object captured2, Object captured3, Object captured4, Object captured5, Object captured6, int changedFlags, int caseIndex) {
        this.e = caseIndex;
        this.g = captured0;
        this.h = captured1;
        this.i = captured2;
        this.j = captured3;
        this.k = captured4;
        this.l = captured5;
        this.m = captured6;
        this.f = changedFlags;
    }

    @Override // functions.EffectBlock
    public final Object invoke(Object obj, Object obj2) {
        // Only 0, 1 and 2 are matched, so any other index, such as 3 or -1, reaches the
        // showAddToGroupPopup call.
        switch (this.e) {
            case 0:
                Composer composer = (Composer) obj;
                // Only case 0 keeps the invocation's own changed value, and a null here throws
                // NullPointerException on unboxing.
                int callChanged = ((Integer) obj2).intValue();
                Object captured1 = this.h;
                Object captured2 = this.i;
                Object captured3 = this.j;
                Object captured4 = this.k;
                Object captured5 = this.l;
                Object captured6 = this.m;
                int flags = this.f;
                return ComposableLambdaImpl.f((ComposableLambdaImpl) this.g, captured1, captured2, captured3, captured4, captured5, captured6, flags, composer, callChanged);
            case 1:
                Map pending = (Map) this.g;
                Map deStaged = (Map) this.h;
                Map staged = (Map) this.i;
                List series = (List) this.j;
                List selected = (List) this.k;
                KeyEventHandler vm = (KeyEventHandler) this.l;
                NodeFactory onDone = (NodeFactory) this.m;
                Composer composer1 = (Composer) obj;
                ((Integer) obj2).intValue();
                int changed1 = this.f;
                // The stored flags get bit 0 set before updateChangedFlags, so 6 becomes 7 and 7
                // stays 7. The result depends only on the flags given at construction.
                ProfileEditorScreenKt.KidsGroupPickerOverlay(pending, deStaged, staged, series, selected, vm, onDone, composer1, RecomposeScopeImplKt.updateChangedFlags(changed1 | 1));
                return Unit.INSTANCE;
            case 2:
                Channel channel = (Channel) this.g;
                String profileId = (String) this.h;
                NodeFactory onDismiss = (NodeFactory) this.i;
                NodeFactory onPlay = (NodeFactory) this.j;
                NodeFactory onRemoveGroup = (NodeFactory) this.k;
                NodeFactory onEditProfile = (NodeFactory) this.l;
                String onRemove = (String) this.m;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int changed2 = this.f;
                HomeComponents.LibraryItemOptionsDialog(channel, profileId, onDismiss, onPlay, onRemoveGroup, onEditProfile, onRemove, composer2, RecomposeScopeImplKt.updateChangedFlags(changed2 | 1));
                return Unit.INSTANCE;
            default:
                String channelName = (String) this.g;
                String selectedGroup = (String) this.h;
                List allGroups = (List) this.i;
                Map categoryMergeRules = (Map) this.j;
                KeyEventHandler onAddToGroup = (KeyEventHandler) this.k;
                NodeFactory onGroupCreate = (NodeFactory) this.l;
                NodeFactory onDone2 = (NodeFactory) this.m;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                int changed3 = this.f;
                TvGuideOverlays.showAddToGroupPopup(channelName, selectedGroup, allGroups, categoryMergeRules, onAddToGroup, onGroupCreate, onDone2, composer3, RecomposeScopeImplKt.updateChangedFlags(changed3 | 1));
                return Unit.INSTANCE;
        }
    }
}
