/*
 * Pairs two sets into a kotlin Pair inside a suspending lambda of three arguments. invoke builds a
 * new instance per call, stores the two sets in left and right, and runs invokeSuspend on it at
 * once. invokeSuspend returns Pair(left, right) without suspending. The index value picks a switch
 * branch, and both branches behave the same.
 */
package app.solvitix;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.ResultKt;

import java.util.Set;

public final class SetMergeCoroutine extends SuspendLambda implements Function3 {
    /**
     * left and right are mutable because they are filled after construction. invokeSuspend reads
     * them, so a fresh instance run before they are set would return a Pair of nulls.
     */
    public Set left;
    public Set right;
    public final int index;

    /**
     * arity goes to SuspendLambda; invoke always passes 3, matching the two sets plus the
     * continuation.
     */
    public SetMergeCoroutine(int arity, int index, Continuation continuation) {
        super(arity, continuation);
        this.index = index;
    }

    @Override
    public final Object invoke(Object first, Object second, Object completion) {
        int i = this.index;
        // Both arguments are cast to Set; anything else throws ClassCastException before a new
        // instance is made.
        Set set = (Set) first;
        Set otherSet = (Set) second;
        Continuation continuation = (Continuation) completion;
        switch (i) {
            case 0:
                {
                    // The new instance carries the caller's continuation; invoke does not write
                    // this instance's own left and right.
                    SetMergeCoroutine mergeCoroutine = new SetMergeCoroutine(3, 0, continuation);
                    mergeCoroutine.left = set;
                    mergeCoroutine.right = otherSet;
                    return mergeCoroutine.invokeSuspend(Unit.INSTANCE);
                }
            default:
                {
                    SetMergeCoroutine mergeCoroutine = new SetMergeCoroutine(3, 1, continuation);
                    mergeCoroutine.left = set;
                    mergeCoroutine.right = otherSet;
                    return mergeCoroutine.invokeSuspend(Unit.INSTANCE);
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.index) {
            case 0:
                {
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // A failed Result passed in is rethrown here, before the sets are read.
                    ResultKt.throwOnFailure(obj);
                    Set set = left;
                    Set otherSet = right;
                    // The sets are placed in the pair as they are, so the Pair shares them with
                    // the caller. For inputs {a} and {b}, the result is Pair({a}, {b}).
                    return new Pair(set, otherSet);
                }
            default:
                {
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(obj);
                    Set set = left;
                    Set otherSet = right;
                    return new Pair(set, otherSet);
                }
        }
    }
}
