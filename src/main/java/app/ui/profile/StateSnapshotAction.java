/*
 * Function0 callback with three behaviours that share six MutableState fields and three untyped
 * argument slots whose types depend on variant. Variant 0 submits form text through a Function4
 * unless conditions call for setting fourthState instead. Variant 1 selects the tab at the current
 * index if that index exists, and variant 2 passes every field to resetGuideState. The
 * nine-argument typed constructor always sets variant 2; the ten-argument one takes variant from
 * its caller.
 */
package app.ui.profile;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.almenix.tv.ui.shell.ShellViewModel;

import java.util.List;

import app.tvguide.TvGuideScreenKt;

import app.solvitix.ContentTab;
import app.solvitix.SolviTixKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class StateSnapshotAction implements Function0 {

    public final MutableState firstState;

    public final MutableState secondState;

    public final MutableState thirdState;

    public final MutableState fourthState;

    /**
     * invoke casts firstArg, secondArg and thirdArg by variant: Function1, Function4 and
     * SnapshotStateList for 0; List, MutableIntState and ShellViewModel for 1; two
     * MutableIntStates and a CoroutineScope for 2.
     */
    public final Object firstArg;

    public final Object secondArg;

    public final Object thirdArg;

    public final MutableState fifthState;

    public final MutableState sixthState;

    public final int variant;

    public StateSnapshotAction(MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableIntState firstArg, MutableIntState secondArg, kotlinx.coroutines.CoroutineScope thirdArg, MutableState fifthState, MutableState sixthState) {
        this.variant = 2;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                Function1 keyEventHandler = (Function1) this.firstArg;
                Function4 composableFunction4 = (Function4) this.secondArg;
                SnapshotStateList snapshotStateList = (SnapshotStateList) this.thirdArg;
                State state = this.firstState;
                // Does nothing when the first state's text is rejected by kotlin.text.StringsKt.isBlank.
                if (!kotlin.text.StringsKt.isBlank((String) state.getValue())) {
                    State flagState = this.secondState;
                    // fourthState is set true only when secondState is true, thirdState is false
                    // and the Function1 slot is non-null. In that case the submit below is
                    // skipped; any other combination submits.
                    if (((Boolean) flagState.getValue()).booleanValue() && !((Boolean) this.thirdState.getValue()).booleanValue() && keyEventHandler != null) {
                        this.fourthState.setValue(Boolean.TRUE);
                    } else {
                        // The Function4 gets firstState, fifthState and sixthState as strings,
                        // secondState's Boolean, and the list's toList() result only when
                        // secondState is true and the list is non-empty; otherwise it gets null.
                        composableFunction4.invoke((String) state.getValue(), (String) this.fifthState.getValue(), (String) this.sixthState.getValue(), (Boolean) flagState.getValue(),
                                ((Boolean) flagState.getValue()).booleanValue() && !snapshotStateList.isEmpty() ? snapshotStateList.toList() : null);
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                List list = (List) this.firstArg;
                MutableIntState mutableIntState = (MutableIntState) this.secondArg;
                ShellViewModel shellViewModel = (ShellViewModel) this.thirdArg;
                // For this variant the sixth state is cast to MutableIntState, so callers using
                // variant 1 must pass an int state in that position.
                MutableIntState tabCounter = (MutableIntState) this.sixthState;
                // getOrNull returns null for an index outside the list, such as 5 in a three-item
                // list or -1, so selectTab is skipped instead of throwing.
                ContentTab contentTab = (ContentTab) kotlin.collections.CollectionsKt.getOrNull(list, mutableIntState.getIntValue());
                if (contentTab != null) {
                    SolviTixKt.selectTab(list, shellViewModel, this.firstState, mutableIntState, this.secondState, this.thirdState, this.fourthState, this.fifthState, tabCounter, contentTab);
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                MutableIntState firstCounter = (MutableIntState) this.firstArg;
                MutableIntState secondCounter = (MutableIntState) this.secondArg;
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.thirdArg;
                // All six states, both counters and the scope are passed straight through, in
                // constructor order.
                TvGuideScreenKt.resetGuideState(this.firstState, this.secondState, this.thirdState, this.fourthState, firstCounter, secondCounter, scope, this.fifthState, this.sixthState);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * The Object slots are stored uncast, so a slot that does not match variant fails only with a
     * ClassCastException when invoke runs.
     */
    public StateSnapshotAction(Object firstArg, Object secondArg, Object thirdArg, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState, MutableState sixthState, int variant) {
        this.variant = variant;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
    }
}
