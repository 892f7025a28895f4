/*
 * Replays one of seven composable calls for a single captured object plus a changed mask, so
 * Compose can restart it. kind selects the call and the type that target is cast to. Kinds 0 and
 * the default rebuild the flags from changed and return Unit. Kinds 1 to 5 hand the raw changed
 * value and the Int argument straight to the target type's own helper and return whatever it
 * returns.
 */
package app.player;

import androidx.compose.animation.core.InfiniteTransition;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolderKt;
import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.data.models.SportEvent;

import ui.sports.SportsEventCard;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableWrapper implements Function2 {
    /**
     * Selects the branch in invoke, which also fixes the runtime type target must have.
     */
    public final int kind;
    public final Object target;
    /**
     * In kinds 0 and the default this is a mask that gets bit 0 set; in kinds 1 to 5 it is
     * forwarded untouched.
     */
    public final int changed;

    public ComposableWrapper(Object obj, int changed, int type) {
        this.kind = type;
        this.target = obj;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue;
        switch (this.kind) {
            // Kind 0 re-runs the box overlay layer with the BoxScope as receiver and ignores the
            // Int argument's value.
            case 0:
                {
                    BoxScope boxScope = (BoxScope) this.target;
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).intValue();
                    PlayerLayersKt.boxOverlayLayer(boxScope, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                    return kotlin.Unit.INSTANCE;
                }
            // Kinds 1 to 5 unbox the Int argument into intValue and pass it on with changed. A
            // null Int would throw while unboxing.
            case 1:
                {
                    InfiniteTransition infiniteTransition = (InfiniteTransition) this.target;
                    Composer composer = (Composer) obj;
                    intValue = (Integer) obj2;
                    return InfiniteTransition.a(infiniteTransition, this.changed, composer, intValue);
                }
            case 2:
                {
                    Function3 contentSlot = (Function3) this.target;
                    Composer composer = (Composer) obj;
                    intValue = (Integer) obj2;
                    return LazySaveableStateHolderKt.c(contentSlot, this.changed, composer, intValue);
                }
            case 3:
                {
                    PagerLazyLayoutItemProvider itemProvider = (PagerLazyLayoutItemProvider) this.target;
                    Composer composer = (Composer) obj;
                    intValue = (Integer) obj2;
                    return PagerLazyLayoutItemProvider.a(itemProvider, this.changed, composer, intValue);
                }
            case 4:
                {
                    TextFieldSelectionManager selectionManager = (TextFieldSelectionManager) this.target;
                    Composer composer = (Composer) obj;
                    intValue = (Integer) obj2;
                    return CoreTextFieldKt.j(selectionManager, this.changed, composer, intValue);
                }
            case 5:
                {
                    TextLinkScope textLinkScope = (TextLinkScope) this.target;
                    Composer composer = (Composer) obj;
                    intValue = (Integer) obj2;
                    return TextLinkScope.m(textLinkScope, this.changed, composer, intValue);
                }
            // Any kind above 5 treats target as a SportEvent and re-runs the event info card,
            // returning Unit.
            default:
                {
                    SportEvent sportEvent = (SportEvent) this.target;
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).intValue();
                    SportsEventCard.sportEventInfo(sportEvent, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
