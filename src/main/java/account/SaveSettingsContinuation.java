/*
 * Resumption state for AccountRepository.updateProfile, with slots for the repository, five
 * Strings, a Boolean, a List and a boolean Z$0.
 */
package account;

import continuation.Continuation;

import java.util.List;

public final class SaveSettingsContinuation extends Continuation {
    public AccountRepository L$0;
    public String L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public Boolean L$5;
    public String L$6;
    public List L$7;
    public boolean Z$0;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public SaveSettingsContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters updateProfile with null for every object argument, false for its boolean, and
        // this object as the continuation.
        return this.this$0.updateProfile(null, null, null, null, null, null, false, null, this);
    }
}
