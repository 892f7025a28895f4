/*
 * Holds the captured arguments of one of three composable calls and replays that call when the
 * Compose runtime invokes it with a Composer and an Integer. Each constructor fixes the variant
 * and decides which concrete type sits in the generic primary, secondary and tertiary fields, so
 * invoke casts them back by variant. These are a list, view model and key handler for the channel
 * panel layer; three callbacks for the error card; and a tooltip state, modifier and content block
 * for the tooltip call.
 */
package app.player;

import androidx.compose.foundation.BasicTooltipKt;
import androidx.compose.foundation.BasicTooltipState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.almenix.tv.ui.player.PlayerViewModel;

import java.util.List;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeLambda implements Function2 {
    public final int variant;
    /**
     * Typed only as Object because its content depends on the constructor; reading it with another
     * variant's cast throws ClassCastException.
     */
    public final Object primary;
    public final Object secondary;
    public final Function tertiary;
    public final int index;
    public final boolean flag;
    public final int changed;

    public ComposeLambda(boolean z, List list, int i, PlayerViewModel playerViewModel, Function1 keyEventHandler, int i2) {
        this.variant = 0;
        this.flag = z;
        this.primary = list;
        this.index = i;
        this.secondary = playerViewModel;
        this.tertiary = keyEventHandler;
        this.changed = i2;
    }

    public ComposeLambda(Function0 nodeFactory, Function0 nodeFactory2, Function0 nodeFactory3, int i, boolean z, int i2) {
        this.variant = 1;
        this.primary = nodeFactory;
        this.secondary = nodeFactory2;
        this.tertiary = nodeFactory3;
        this.index = i;
        this.flag = z;
        this.changed = i2;
    }

    public ComposeLambda(boolean z, BasicTooltipState basicTooltipState, Modifier modifier, Function2 effectBlock, int i, int i2) {
        this.variant = 2;
        this.flag = z;
        this.primary = basicTooltipState;
        this.secondary = modifier;
        this.tertiary = effectBlock;
        this.index = i;
        this.changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The stored changed mask gets its lowest bit set and goes through
                // updateChangedFlags, as in variant 1; the Integer argument is ignored.
                PlayerLayersKt.channelPanelLayer(this.flag, (List) this.primary, this.index, (PlayerViewModel) this.secondary, (Function1) this.tertiary, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                PlayerOverlaysKt.playerErrorCard((Function0) this.primary, (Function0) this.secondary, (Function0) this.tertiary, this.index, this.flag, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // Unlike the other variants, this one forwards the Integer argument along with the
                // raw index and changed values, and it returns the callee's result instead of
                // Unit.
                return BasicTooltipKt.d(this.flag, (BasicTooltipState) this.primary, (Modifier) this.secondary, (Function2) this.tertiary, this.index, this.changed, composer3, intValue);
        }
    }
}
