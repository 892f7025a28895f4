/*
 * Resumption state for AccountRepository.savePlaylists, with slots for the repository and an
 * ArrayList.
 */
package account;

import continuation.Continuation;

import java.util.ArrayList;

public final class LoadCategoriesContinuation extends Continuation {
    public AccountRepository L$0;
    public ArrayList L$1;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public LoadCategoriesContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters savePlaylists with a null argument and this object; the result, suspended or
        // not, goes back to the caller unchanged.
        return this.this$0.savePlaylists(null, this);
    }
}
