/*
 * Resumption state for AccountRepository.fetchPremiumStatus, with one untyped slot.
 */
package account;

import continuation.Continuation;
import intrinsics.CoroutineSingletons;
import result.Success;

public final class RefreshTokenContinuation extends Continuation {
    public Object L$0;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public RefreshTokenContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // A finished value comes back wrapped in Success, but the suspension marker is returned
        // bare, so a caller distinguishes the two by identity with COROUTINE_SUSPENDED.
        Object objFetchPremiumStatus = this.this$0.fetchPremiumStatus(this);
        return objFetchPremiumStatus == CoroutineSingletons.COROUTINE_SUSPENDED ? objFetchPremiumStatus : new Success(objFetchPremiumStatus);
    }
}
