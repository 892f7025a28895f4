/*
 * Resumption state for AccountRepository.renameDevice, with a repository slot and two String
 * slots.
 */
package account;

import continuation.Continuation;

public final class UpdateProfileContinuation extends Continuation {
    public AccountRepository L$0;
    public String L$1;
    public String L$2;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public UpdateProfileContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters renameDevice with two null arguments and this object, and returns its result
        // as is.
        return this.this$0.renameDevice(null, null, this);
    }
}
