/*
 * Holds every argument of a GroupsPanel call so that the call can be replayed later. The
 * constructor copies the twenty-three panel arguments and three flag words into final fields.
 * invoke passes the panel arguments unchanged to GroupsPanelKt.GroupsPanel, together with the
 * Composer it receives. The flag words are the only values changed on the way: each passes through
 * the runtime's updateChangedFlags first.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChannelListRenderer implements Function2 {
    public final Map map;
    public final String text;
    public final Function1 onTextChange;
    public final Function0 onFirstAction;
    public final Function0 onSecondAction;
    public final long color;
    public final boolean flag;
    public final Function1 onToggle;
    public final Set set;
    public final List list;
    public final Function1 onFirstSelect;
    public final Function1 onSecondSelect;
    public final List secondList;
    public final boolean secondFlag;
    public final Function0 onThirdAction;
    public final Function1 onThirdSelect;
    public final Function1 onFourthSelect;
    public final Function1 onFifthSelect;
    public final List thirdList;
    public final String secondText;
    public final Function1 onSixthSelect;
    public final Modifier modifier;
    public final FocusRequester focusRequester;
    /**
     * Three flag words, not panel data. invoke normalises them and hands them to GroupsPanel as
     * its last three arguments, after the composer.
     */
    public final int changed;
    public final int changedHigh;
    public final int changedHighest;

    /**
     * Fields are assigned straight from the parameters, so the lists, map and set are the caller's
     * own objects, not copies.
     */
    public ChannelListRenderer(Map map, String text, Function1 onTextChange, Function0 onFirstAction, Function0 onSecondAction, long color, boolean flag, Function1 onToggle, Set set, List list, Function1 onFirstSelect, Function1 onSecondSelect, List secondList, boolean secondFlag, Function0 onThirdAction, Function1 onThirdSelect, Function1 onFourthSelect, Function1 onFifthSelect, List thirdList, String secondText, Function1 onSixthSelect, Modifier modifier, FocusRequester focusRequester, int changed, int changedHigh, int changedHighest) {
        this.map = map;
        this.text = text;
        this.onTextChange = onTextChange;
        this.onFirstAction = onFirstAction;
        this.onSecondAction = onSecondAction;
        this.color = color;
        this.flag = flag;
        this.onToggle = onToggle;
        this.set = set;
        this.list = list;
        this.onFirstSelect = onFirstSelect;
        this.onSecondSelect = onSecondSelect;
        this.secondList = secondList;
        this.secondFlag = secondFlag;
        this.onThirdAction = onThirdAction;
        this.onThirdSelect = onThirdSelect;
        this.onFourthSelect = onFourthSelect;
        this.onFifthSelect = onFifthSelect;
        this.thirdList = thirdList;
        this.secondText = secondText;
        this.onSixthSelect = onSixthSelect;
        this.modifier = modifier;
        this.focusRequester = focusRequester;
        this.changed = changed;
        this.changedHigh = changedHigh;
        this.changedHighest = changedHighest;
    }

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        Composer composer = (Composer) obj;
        ((Integer) changedArg).intValue();
        // OR-ing 1 sets bit 0 of the first word only, the bit Compose reads as a forced
        // recomposition. The two high words keep their stored bits and are only normalised.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedHigh);
        int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedHighest);
        // Arguments are positional and must match GroupsPanel's signature exactly: the panel
        // arguments, then the composer, then the three flag words.
        GroupsPanelKt.GroupsPanel(this.map, this.text, this.onTextChange, this.onFirstAction, this.onSecondAction, this.color, this.flag, this.onToggle, this.set, this.list, this.onFirstSelect, this.onSecondSelect, this.secondList, this.secondFlag, this.onThirdAction, this.onThirdSelect, this.onFourthSelect, this.onFifthSelect, this.thirdList, this.secondText, this.onSixthSelect, this.modifier, this.focusRequester, composer, updateChangedFlags, updateChangedFlags2, updateChangedFlags3);
        // The call is made for its effect on the composition, so the result is just Unit.
        return Unit.INSTANCE;
    }
}
