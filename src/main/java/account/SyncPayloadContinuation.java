/*
 * Resumption state for AccountRepository.pushSync, with repository and SyncPayload slots.
 */
package account;

import continuation.Continuation;

import com.almenix.tv.data.network.SyncPayload;

public final class SyncPayloadContinuation extends Continuation {
    public AccountRepository L$0;
    public SyncPayload L$1;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public SyncPayloadContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters pushSync with a null argument and this object, and returns its result
        // unwrapped.
        return this.this$0.pushSync(null, this);
    }
}
