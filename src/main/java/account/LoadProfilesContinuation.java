/*
 * Resumption state for AccountRepository.startSlotCheckout, with a repository slot and an int slot
 * I$0.
 */
package account;

import continuation.Continuation;

public final class LoadProfilesContinuation extends Continuation {
    public AccountRepository L$0;
    public int I$0;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public LoadProfilesContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Passes 0 for the int argument together with this object, and returns the call's result
        // unwrapped.
        return this.this$0.startSlotCheckout(0, this);
    }
}
