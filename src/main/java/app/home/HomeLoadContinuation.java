/*
 * Coroutine body shared by two home-screen jobs, chosen by kind. Kind 0 receives a Map through
 * create and, when both it and model.cachedLiveSample are non-empty, merges them with
 * buildLiveNowWithEpg and writes a non-empty result into model._state. Kind 1 carries a List from
 * its constructor and returns model.buildContinueWatchingList of it as the lambda's result. Each
 * invoke builds a fresh instance through create and runs it at once with Unit as the result.
 */
package app.home;

import kotlin.ResultKt;

import com.almenix.tv.ui.home.HomeViewModel;

import java.util.List;
import java.util.Map;

public final class HomeLoadContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2 {
    
    public final HomeViewModel model;
    /**
     * For kind 0 this is the Map stored by create; for kind 1 it is the entries list passed to the
     * constructor.
     */
    public Object data;
    public final int kind; // 0 = EPG merge into the live-now list, else continue-watching list
    
    // EPG-merge ctor
    public HomeLoadContinuation(HomeViewModel model, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.kind = 0;
        this.model = model;
    }
    
    // continue-watching ctor
    public HomeLoadContinuation(HomeViewModel model, List entries, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.kind = 1;
        this.model = model;
        this.data = entries;
    }
    
    @Override
    public final Object invoke(Object arg1, Object arg2) {
        if (kind == 0) {
            return ((HomeLoadContinuation) create((Map) arg1, (kotlin.coroutines.Continuation) arg2)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
        return ((HomeLoadContinuation) create((kotlinx.coroutines.CoroutineScope) arg1, (kotlin.coroutines.Continuation) arg2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (kind) {
            case 0:
                ResultKt.throwOnFailure(result);
                Map map = (Map) data;
                List list = model.cachedLiveSample;
                // An empty map, an empty sample or an empty merged list leaves the state as it
                // was.
                if (!map.isEmpty() && !list.isEmpty()) {
                    List list2 = model.buildLiveNowWithEpg(list, map);
                    if (!list2.isEmpty()) {
                        kotlinx.coroutines.flow.e0_2 stateFlow = model._state;
                        Object value;
                        // retry until the state is replaced without a concurrent change
                        while (!stateFlow.compareAndSet(value = stateFlow.getValue(),
                                HomeUiState.copyDefault((HomeUiState) value, null, null, list2, null, null, null, null, null, 507))) {
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(result);
                return model.buildContinueWatchingList((List) data);
        }
    }
    
    @Override
    public final kotlin.coroutines.Continuation create(Object arg1, kotlin.coroutines.Continuation completion) {
        switch (kind) {
            case 0:
                HomeLoadContinuation continuation = new HomeLoadContinuation(model, completion);
                continuation.data = arg1;
                return continuation;
            default:
                // Kind 1 ignores arg1 and copies this instance's entries list into the new
                // instance.
                return new HomeLoadContinuation(model, (List) data, completion);
        }
    }
}
