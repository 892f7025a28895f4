/*
 * Resumption state for AccountRepository.startCheckout, with a repository slot and a String slot.
 */
package account;

import continuation.Continuation;

public final class FetchChannelsContinuation extends Continuation {
    public AccountRepository L$0;
    public String L$1;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public FetchChannelsContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters startCheckout with a null argument and this object, and passes its result back
        // unwrapped.
        return this.this$0.startCheckout(null, this);
    }
}
