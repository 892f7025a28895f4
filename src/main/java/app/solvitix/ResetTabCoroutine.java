/*
 * Runs one of two short coroutine bodies, chosen by the mode set at construction. In mode 0,
 * unless isInitial is true, the body moves the content tab from RECORDINGS to HOME and sets an int
 * state to 0. In mode 1 it calls EpgRepository.loadEpg with the stored repository, key and flag
 * and returns the result. source and payload hold different types in each mode, so the casts in
 * create and invokeSuspend rely on each constructor being paired with its mode.
 */
package app.solvitix;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import app.epg.EpgRepository;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

import java.util.Set;

// Mode 0 resets the recordings tab, mode 1 delegates to the repository.
public final class ResetTabCoroutine extends SuspendLambda implements Function2 {
    /**
     * Both modes use isInitial: when true it skips the reset in mode 0, and in mode 1 it is
     * forwarded to loadEpg.
     */
    public final boolean isInitial;
    public final Object source;
    public final Object payload;
    public final int mode;

    /**
     * This constructor fixes mode 1; source holds the EpgRepository and payload the String key.
     */
    public ResetTabCoroutine(EpgRepository epgRepository, String key, boolean isInitial, Continuation continuation) {
        super(2, continuation);
        this.mode = 1;
        this.source = epgRepository;
        this.payload = key;
        this.isInitial = isInitial;
    }

    /**
     * This constructor fixes mode 0; source holds the tab state and payload the int state that is
     * reset along with it.
     */
    public ResetTabCoroutine(boolean isInitial, MutableState mutableState, MutableIntState mutableIntState, Continuation continuation) {
        super(2, continuation);
        this.mode = 0;
        this.isInitial = isInitial;
        this.source = mutableState;
        this.payload = mutableIntState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 0:
                return new ResetTabCoroutine(this.isInitial, (MutableState) this.source, (MutableIntState) this.payload, continuation);
            default:
                return new ResetTabCoroutine((EpgRepository) this.source, (String) this.payload, this.isInitial, continuation);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation continuation = (Continuation) completion;
        switch (this.mode) {
            case 0:
                Unit unit = Unit.INSTANCE;
                ((ResetTabCoroutine) create((CoroutineScope) scope, continuation)).invokeSuspend(unit);
                return unit;
            default:
                return ((ResetTabCoroutine) create((CoroutineScope) scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int mult = this.mode;
        boolean initial = this.isInitial;
        Object payloadValue = this.payload;
        Object sourceValue = this.source;
        switch (mult) {
            case 0:
                MutableState mutableState = (MutableState) sourceValue;
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // throwOnFailure rethrows if obj is a failed Result, so a failure passed in
                // surfaces here before any state is touched.
                ResultKt.throwOnFailure(obj);
                if (!initial) {
                    Set set = SolviTixKt.groupedTabs;
                    ContentTab contentTab = (ContentTab) mutableState.getValue();
                    ContentTab recordingsTab = ContentTab.RECORDINGS;
                    // The tab changes only when it is exactly RECORDINGS; for HOME or any other
                    // tab nothing is written. The int state is set to 0 together with the switch
                    // to HOME.
                    if (contentTab == recordingsTab) {
                        mutableState.setValue(ContentTab.HOME);
                        ((MutableIntState) payloadValue).setIntValue(0);
                    }
                }
                return Unit.INSTANCE;
            default:
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // The body handles no suspension of its own; loadEpg's return value is handed
                // straight back as the body's result.
                return EpgRepository.loadEpg((EpgRepository) sourceValue, (String) payloadValue, initial);
        }
    }

}
