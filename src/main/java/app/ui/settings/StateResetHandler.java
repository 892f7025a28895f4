/*
 * One Function0 used for many small state writes. caseIndex decides what value goes into the
 * captured MutableState when the action runs. Most cases clear the state to null or set a Boolean,
 * two set named constants, and one flips the current Boolean. Every branch touches only this one
 * state and returns Unit.
 */
package app.ui.settings;

import androidx.compose.runtime.MutableState;

import app.tvguide.TvGuideOverlays;
import app.solvitix.ScreenState;
import app.solvitix.SolviTixKt;
import app.ui.profile.PickerNavState;

import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateResetHandler implements Function0 {
    public final MutableState state;
    /**
     * Values by index: 0–5, 14, 16, 22, 24 and 25 write null. 6, 7, 13, 15 and 17–20 write true.
     * 8, 10, 11, 21, 26–28 and any value not listed write false. 9 writes ScreenState.NAV, 12
     * writes PickerNavState.PICKER, and 23 toggles.
     */
    public final int caseIndex;

    public StateResetHandler(MutableState state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 5:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 9:
                // Writes a screen-state constant instead of a Boolean, so a state built with
                // caseIndex 9 must be meant to hold that type. MutableState is untyped here, so
                // nothing checks it.
                this.state.setValue(ScreenState.NAV);
                return Unit.INSTANCE;
            case 10:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 11:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 12:
                // Like case 9, this writes a constant, not a Boolean or null.
                this.state.setValue(PickerNavState.PICKER);
                return Unit.INSTANCE;
            case 13:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 14:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 15:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 16:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 17:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 18:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 19:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 20:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 21: {
                Set groupedTabs = SolviTixKt.groupedTabs;
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 22: {
                Set groupedTabs = SolviTixKt.groupedTabs;
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
            case 23:
                // Reads the current value and stores its negation, so the state must hold a
                // non-null Boolean. A null throws NullPointerException on unboxing, and any other
                // type throws ClassCastException. Example: true becomes false.
                this.state.setValue(Boolean.valueOf(!((Boolean) this.state.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 24:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 25:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 26:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 27: {
                List scaleModes = TvGuideOverlays.scaleModes;
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 28: {
                List scaleModes = TvGuideOverlays.scaleModes;
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            // Every caseIndex not listed above, including 29 and negative values, ends here and
            // writes false.
            default: {
                List scaleModes = TvGuideOverlays.scaleModes;
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
        }
    }
}
