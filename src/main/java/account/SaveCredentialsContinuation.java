/*
 * Resumption state for AccountRepository.pullSync, with repository and String slots.
 */
package account;

import continuation.Continuation;

public final class SaveCredentialsContinuation extends Continuation {
    public AccountRepository L$0;
    public String L$1;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public SaveCredentialsContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Calls pullSync with a null argument and this object, and hands back whatever it returns.
        return this.this$0.pullSync(null, this);
    }
}
