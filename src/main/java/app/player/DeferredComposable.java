/*
 * Holds the arguments for one of seven composable calls so that they can be replayed later as a
 * (Composer, Integer) function. kind picks the target. The five constructors fill the untyped
 * first, second and third slots, plus index and flags, in different orders, and invoke casts them
 * back to the types the chosen target takes. Kinds 0 and 1 call player dialogs, ignore the Integer
 * and derive flags from the captured value. The remaining kinds pass the Integer on unchanged to
 * library functions and return what those return.
 */
package app.player;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactoryKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItemKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList;
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.almenix.tv.data.models.Channel;

import java.util.List;

public final class DeferredComposable implements kotlin.jvm.functions.Function2 {
    // Selects which composable invoke() calls with the captured values.
    public final int kind;
    /**
     * The real types of third, second and first depend on kind; if a constructor and kind do not
     * match, invoke fails with a ClassCastException.
     */
    public final Object third;
    public final int index;
    public final Object second;
    public final int flags;
    public final Object first;

    /**
     * The caller chooses kind here; this form and the next differ only in where index sits in the
     * argument list.
     */
    public DeferredComposable(Object obj, int i, Object obj2, kotlin.Function block, int i2, int i3) {
        this.kind = i3;
        this.first = obj;
        this.index = i;
        this.second = obj2;
        this.third = block;
        this.flags = i2;
    }

    public DeferredComposable(Object obj, Object obj2, kotlin.Function block, int i, int i2, int i3) {
        this.kind = i3;
        this.first = obj;
        this.second = obj2;
        this.third = block;
        this.index = i;
        this.flags = i2;
    }

    /**
     * Fixes kind 4, the lazy-layout item content target.
     */
    public DeferredComposable(LazyLayoutItemProvider provider, Object obj, int i, Object obj2, int i2) {
        this.kind = 4;
        this.first = provider;
        this.second = obj;
        this.index = i;
        this.third = obj2;
        this.flags = i2;
    }

    /**
     * Fixes kind 1. action is stored in third and otherAction in second, and case 1 reads them
     * back the same way, so NextEpisodeBar gets action first.
     */
    public DeferredComposable(Channel channel, int i, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 otherAction, int i2) {
        this.kind = 1;
        this.first = channel;
        this.index = i;
        this.third = action;
        this.second = otherAction;
        this.flags = i2;
    }

    /**
     * Fixes kind 3. The colours go into third and the handler into second, matching the reads in
     * case 3.
     */
    public DeferredComposable(Modifier modifier, ContextMenuColors contextMenuColors, kotlin.jvm.functions.Function1 handler, int i, int i2) {
        this.kind = 3;
        this.first = modifier;
        this.third = contextMenuColors;
        this.second = handler;
        this.index = i;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                List list = (List) this.first;
                kotlin.jvm.functions.Function1 handler = (kotlin.jvm.functions.Function1) this.second;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.third;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // OR-ing 1 sets the lowest changed bit before updateChangedFlags, e.g. flags 6
                // becomes 7.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1 | this.flags);
                PlayerDialogs.AudioTrackPanel(list, this.index, handler, action, composer, changedFlags);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                Channel channel = (Channel) this.first;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.third;
                kotlin.jvm.functions.Function0 otherAction = (kotlin.jvm.functions.Function0) this.second;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1 | this.flags);
                PlayerDialogs.NextEpisodeBar(channel, this.index, action, otherAction, composer, changedFlags);
                return kotlin.Unit.INSTANCE;
            }
            case 2:
                // This and the later library kinds receive the Integer unchanged and return
                // whatever the target returns.
                return ContextMenuUiKt.f((ContextMenuColors) this.first, (Modifier) this.second, (kotlin.jvm.functions.Function3) this.third, this.index, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return ContextMenuUiKt.c((Modifier) this.first, (ContextMenuColors) this.third, (kotlin.jvm.functions.Function1) this.second, this.index, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return LazyLayoutItemContentFactoryKt.a((LazyLayoutItemProvider) this.first, this.second, this.index, this.third, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 5:
                return LazyLayoutPinnableItemKt.b(this.first, this.index, (LazyLayoutPinnedItemList) this.second, (kotlin.jvm.functions.Function2) this.third, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return AndroidTextContextMenuToolbarProvider_androidKt.b((Modifier) this.first, (kotlin.jvm.functions.Function1) this.second, (kotlin.jvm.functions.Function2) this.third, this.index, this.flags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
