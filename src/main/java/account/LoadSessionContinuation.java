/*
 * Resumption state for AccountRepository.clearSessionExpired, holding the repository in one slot.
 */
package account;

import continuation.Continuation;

public final class LoadSessionContinuation extends Continuation {
    public AccountRepository L$0;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public LoadSessionContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Calls clearSessionExpired with this object and hands back its result, the suspension
        // marker included.
        return this.this$0.clearSessionExpired(this);
    }
}
