/*
 * Replays a LazyFactory.ChannelPanel call from twenty stored arguments. The constructor keeps the
 * channel, five lists, the text, the detail state, the callbacks, the flag, the selected value and
 * the map, plus two flag words. invoke hands all of these back to ChannelPanel with the Composer
 * it is given. The flag words are the only values altered on the way.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.data.models.Channel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import ui.detail.DetailState;
import widgets.LazyFactory;

import java.util.List;
import java.util.Map;

public final class ChannelPanelRenderer implements Function2 {
    public final Channel channel;
    public final List firstList;
    public final List secondList;
    public final List thirdList;
    public final List fourthList;
    public final List fifthList;
    public final String text;
    public final Function1 onSelect;
    public final DetailState detailState;
    public final Function1 onSecondSelect;
    public final Function0 onFirstAction;
    public final Function0 onSecondAction;
    public final Function0 onThirdAction;
    public final Function0 onFourthAction;
    public final Function0 onFifthAction;
    public final boolean flag;
    /**
     * A boxed Long, so the stored selection may be null; it is passed to ChannelPanel as is.
     */
    public final Long selectedValue;
    public final Map map;
    public final Function1 onThirdSelect;
    public final Function1 onFourthSelect;
    public final int changed;
    /**
     * Two flag words rather than three, matching the two int arguments ChannelPanel takes after
     * the composer.
     */
    public final int changedHigh;

    public ChannelPanelRenderer(Channel channel, List firstList, List secondList, List thirdList, List fourthList, List fifthList, String text, Function1 onSelect, DetailState detailState, Function1 onSecondSelect, Function0 onFirstAction, Function0 onSecondAction, Function0 onThirdAction, Function0 onFourthAction, Function0 onFifthAction, boolean flag, Long selectedValue, Map map, Function1 onThirdSelect, Function1 onFourthSelect, int changed, int changedHigh) {
        this.channel = channel;
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
        this.fourthList = fourthList;
        this.fifthList = fifthList;
        this.text = text;
        this.onSelect = onSelect;
        this.detailState = detailState;
        this.onSecondSelect = onSecondSelect;
        this.onFirstAction = onFirstAction;
        this.onSecondAction = onSecondAction;
        this.onThirdAction = onThirdAction;
        this.onFourthAction = onFourthAction;
        this.onFifthAction = onFifthAction;
        this.flag = flag;
        this.selectedValue = selectedValue;
        this.map = map;
        this.onThirdSelect = onThirdSelect;
        this.onFourthSelect = onFourthSelect;
        this.changed = changed;
        this.changedHigh = changedHigh;
    }

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        Composer composer = (Composer) obj;
        ((Integer) changedArg).intValue();
        // Only the low word gets bit 0 set. changedHigh is normalised but otherwise passed
        // through.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedHigh);
        // The order is positional, so swapping two same-typed entries, such as two of the
        // Function0 callbacks, would still compile but hand ChannelPanel the wrong callback.
        LazyFactory.ChannelPanel(this.channel, this.firstList, this.secondList, this.thirdList, this.fourthList, this.fifthList, this.text, this.onSelect, this.detailState, this.onSecondSelect, this.onFirstAction, this.onSecondAction, this.onThirdAction, this.onFourthAction, this.onFifthAction, this.flag, this.selectedValue, this.map, this.onThirdSelect, this.onFourthSelect, composer, updateChangedFlags, updateChangedFlags2);
        return Unit.INSTANCE;
    }
}
