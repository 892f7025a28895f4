/*
 * Resumption state for AccountRepository.getAuthToken, holding no value slots.
 */
package account;

import continuation.Continuation;

public final class ReadSessionContinuation extends Continuation {
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public ReadSessionContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Calls getAuthToken with this object and returns the result without wrapping.
        return this.this$0.getAuthToken(this);
    }
}
