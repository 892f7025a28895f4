/*
 * Suspend lambda run in a CoroutineScope. Once both isValid and isReady are true, it performs one
 * of two settings actions and then calls onDone. caseIndex 0 selects the ACCOUNT section; any
 * other value opens the add-playlist dialog. invoke builds a fresh copy through create and runs
 * that copy's body at once. The body contains no suspension point, so it finishes in a single
 * step.
 */
package app.ui.settings;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import com.almenix.tv.ui.settings.SettingsViewModel;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SectionSelectCoroutine extends SuspendLambda implements Function2 {
    public final boolean isValid;
    public final boolean isReady;
    public final Function0 onDone;
    public final SettingsViewModel viewModel;
    /**
     * Carried into each copy by create, which maps 0 to 0 and every other value to 1, so the copy
     * takes the same branch.
     */
    public final int caseIndex;

    public SectionSelectCoroutine(boolean isValid, boolean isReady, SettingsViewModel viewModel, Function0 onDone, Continuation continuation, int caseIndex) {
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.isValid = isValid;
        this.isReady = isReady;
        this.viewModel = viewModel;
        this.onDone = onDone;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (caseIndex) {
            case 0: {
                boolean currentValid = this.isValid;
                boolean currentReady = this.isReady;
                SettingsViewModel currentViewModel = this.viewModel;
                Function0 currentOnDone = this.onDone;
                return new SectionSelectCoroutine(currentValid, currentReady, currentViewModel, currentOnDone, continuation, 0);
            }
            default: {
                boolean currentValid = this.isValid;
                boolean currentReady = this.isReady;
                SettingsViewModel currentViewModel = this.viewModel;
                Function0 currentOnDone = this.onDone;
                return new SectionSelectCoroutine(currentValid, currentReady, currentViewModel, currentOnDone, continuation, 1);
            }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (caseIndex) {
            case 0: {
                CoroutineScope coroutineScope = (CoroutineScope) obj;
                Continuation continuation = (Continuation) obj2;
                // create returns a new instance bound to the given continuation, so each invoke
                // runs on its own copy and not on this object.
                SectionSelectCoroutine coroutine = (SectionSelectCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                // The value returned by invokeSuspend is discarded and Unit is returned. This only
                // holds because the body never returns COROUTINE_SUSPENDED.
                coroutine.invokeSuspend(unit);
                return unit;
            }
            default: {
                CoroutineScope coroutineScope = (CoroutineScope) obj;
                Continuation continuation = (Continuation) obj2;
                SectionSelectCoroutine coroutine = (SectionSelectCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (caseIndex) {
            case 0: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the value passed in is a failed Result. The Unit start value passes
                // through.
                ResultKt.throwOnFailure(result);
                // Both flags are captured at construction. If either is false, nothing happens and
                // onDone is not called. Example: isValid=true, isReady=false returns Unit without
                // changing the section.
                if (this.isValid && this.isReady) {
                    this.viewModel.selectSection(SettingsSection.ACCOUNT);
                    this.onDone.invoke();
                }
                return Unit.INSTANCE;
            }
            default: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                if (this.isValid && this.isReady) {
                    // Same guard as branch 0, but this branch asks the view model to show the
                    // add-playlist dialog instead of selecting ACCOUNT.
                    this.viewModel.showAddPlaylistDialog();
                    this.onDone.invoke();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
