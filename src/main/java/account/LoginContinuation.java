/*
 * Resumption state for AccountRepository.verifyDeviceCodeAndLogin, with slots for the repository
 * and an AuthResponse.
 */
package account;

import continuation.Continuation;

import com.almenix.tv.data.network.AuthResponse;

public final class LoginContinuation extends Continuation {
    public AccountRepository L$0;
    public AuthResponse L$1;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public LoginContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters verifyDeviceCodeAndLogin with a null argument and this object; unlike the
        // registerAccount path, the result is not wrapped in Success.
        return this.this$0.verifyDeviceCodeAndLogin(null, this);
    }
}
