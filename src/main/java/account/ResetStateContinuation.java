/*
 * Resumption state for ProfileSync.pullActiveProfile, with a sync-object slot and an untyped slot.
 */
package account;

import continuation.Continuation;

public final class ResetStateContinuation extends Continuation {
    public ProfileSync L$0;
    public Object L$1;
    public Object result;
    public int label;
    public final ProfileSync this$0;

    public ResetStateContinuation(ProfileSync profileSync, Continuation continuation) {
        super(continuation);
        this.this$0 = profileSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters pullActiveProfile with this object and returns the result unchanged.
        return this.this$0.pullActiveProfile(this);
    }
}
