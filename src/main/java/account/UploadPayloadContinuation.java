/*
 * Resumption state for ProfileSync.pushActiveProfile, with slots for the sync object and a
 * SyncPayload.
 */
package account;

import continuation.Continuation;

import com.almenix.tv.data.network.SyncPayload;

public final class UploadPayloadContinuation extends Continuation {
    public ProfileSync L$0;
    public SyncPayload L$1;
    public Object result;
    public int label;
    public final ProfileSync this$0;

    public UploadPayloadContinuation(ProfileSync profileSync, coroutine.Continuation continuation) {
        super(continuation);
        this.this$0 = profileSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Calls pushActiveProfile with this object only and returns its result unwrapped.
        return this.this$0.pushActiveProfile(this);
    }
}
