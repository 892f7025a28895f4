/*
 * Resumption state for AccountRepository.createProfile, with slots for the repository, four
 * Strings, a List and a boolean Z$0.
 */
package account;

import continuation.Continuation;

import java.util.List;

public final class SyncPlaylistContinuation extends Continuation {
    public AccountRepository L$0;
    public String L$1;
    public String L$2;
    public String L$3;
    public List L$4;
    public String L$5;
    public boolean Z$0;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public SyncPlaylistContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Passes null for the object arguments, false for the boolean and this object, and returns
        // createProfile's result unchanged.
        return this.this$0.createProfile(null, null, null, false, null, null, this);
    }
}
