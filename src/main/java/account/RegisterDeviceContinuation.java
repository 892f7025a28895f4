/*
 * Resumption state for AccountRepository.login, with slots for the repository, an AuthResponse and
 * a DeviceRegisterResponse.
 */
package account;

import continuation.Continuation;
import intrinsics.CoroutineSingletons;
import result.Success;

import com.almenix.tv.data.network.AuthResponse;
import com.almenix.tv.data.network.DeviceRegisterResponse;

public final class RegisterDeviceContinuation extends Continuation {
    public AccountRepository L$0;
    public AuthResponse L$1;
    public DeviceRegisterResponse L$2;
    public Object result;
    public int label;
    public final AccountRepository this$0;

    public RegisterDeviceContinuation(AccountRepository accountRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters login with two null arguments and this object. A completed value is wrapped in
        // Success, while the suspension marker passes through unwrapped.
        Object objLogin = this.this$0.login(null, null, this);
        return objLogin == CoroutineSingletons.COROUTINE_SUSPENDED ? objLogin : new Success(objLogin);
    }
}
