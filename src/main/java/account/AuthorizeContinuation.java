/*
 * Holds the suspended state of AccountRepository.registerAccount: typed slots for the repository
 * and an AuthResponse, plus the last resumed value and a label.
 */
package account;

import continuation.Continuation;
import intrinsics.CoroutineSingletons;
import result.Success;

import com.almenix.tv.data.network.AuthResponse;

public final class AuthorizeContinuation extends Continuation {
    public AccountRepository L$0;
    public AuthResponse L$1;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public AuthorizeContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    /**
     * Re-enters registerAccount with null arguments and this object. A finished value is wrapped
     * in Success, while the suspension marker is returned bare, so the caller tells the two apart
     * by identity.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objRegisterAccount = this.this$0.registerAccount(null, null, null, this);
        return objRegisterAccount == CoroutineSingletons.COROUTINE_SUSPENDED ? objRegisterAccount : new Success(objRegisterAccount);
    }
}
