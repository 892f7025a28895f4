/*
 * Packs three two-argument suspend bodies into one class, chosen by kind. Kinds 0 and 1 take a
 * Preferences object, call reset on it and clear its entries, then finish with Unit. Kind 2 takes
 * a PreferenceReadResult and answers whether it is anything other than a PreferenceEmpty. invoke
 * first builds a fresh instance through create, which stores the argument in result, and then runs
 * invokeSuspend on that instance.
 */
package account;

import app.continuation.SuspendLambda;
import coroutine.Continuation;
import effect.EffectBlock;
import preferences.PreferenceEmpty;
import preferences.PreferenceReadResult;
import result.Unit;
import app.state.Preferences;
import util.CoroutineUtils;

public final class StartupFilter extends SuspendLambda implements EffectBlock {
    /**
     * Holds the first argument handed to create rather than a computed value; invokeSuspend casts
     * it back to the type its kind expects.
     */
    public Object result;
    // Selects which of the three lambda bodies this instance runs.
    public final int kind;

    public StartupFilter(int arity, int kind, Continuation continuation) {
        super(arity, continuation);
        this.kind = kind;
    }

    /**
     * Copies kind 0 or 1 into the new instance; any other kind, such as 3, yields a kind-2
     * instance. The arity passed is always 2.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (kind) {
            case 0: {
                StartupFilter startupFilter = new StartupFilter(2, 0, continuation);
                startupFilter.result = obj;
                return startupFilter;
            }
            case 1: {
                StartupFilter startupFilter2 = new StartupFilter(2, 1, continuation);
                startupFilter2.result = obj;
                return startupFilter2;
            }
            default: {
                StartupFilter startupFilter3 = new StartupFilter(2, 2, continuation);
                startupFilter3.result = obj;
                return startupFilter3;
            }
        }
    }

    /**
     * Kinds 0 and 1 ignore the body's result and return Unit; kind 2 returns the boxed Boolean
     * from invokeSuspend. An argument of the wrong type throws ClassCastException at the cast.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0: {
                StartupFilter startupFilterCreate = (StartupFilter) create((Preferences) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                startupFilterCreate.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                StartupFilter startupFilterCreate2 = (StartupFilter) create((Preferences) obj, (Continuation) obj2);
                Unit unit2 = Unit.INSTANCE;
                startupFilterCreate2.invokeSuspend(unit2);
                return unit2;
            }
            default:
                return ((StartupFilter) create((PreferenceReadResult) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (kind) {
            case 0: {
                CoroutineUtils.throwOnFailure(obj);
                Preferences preferences = (Preferences) this.result;
                preferences.reset();
                preferences.entries.clear();
                return Unit.INSTANCE;
            }
            case 1: {
                CoroutineUtils.throwOnFailure(obj);
                Preferences preferences2 = (Preferences) this.result;
                preferences2.reset();
                preferences2.entries.clear();
                return Unit.INSTANCE;
            }
            default: {
                CoroutineUtils.throwOnFailure(obj);
                // True for any read result that is not a PreferenceEmpty, including null, because
                // instanceof is false for null.
                return !((PreferenceReadResult) this.result instanceof PreferenceEmpty);
            }
        }
    }
}
