/*
 * Resumption state for ProfileSync.applyPayload, with slots for the sync object, a SyncPayload,
 * two SharedPreferences references, an untyped object and a List.
 */
package account;

import android.content.SharedPreferences;

import continuation.Continuation;

import com.almenix.tv.data.network.SyncPayload;

import java.util.List;

public final class SavePayloadContinuation extends Continuation {
    public ProfileSync L$0;
    public SyncPayload L$1;
    public SharedPreferences L$2;
    public SharedPreferences L$3;
    public Object L$4;
    public List L$5;
    public Object result;
    public int label;
    public final ProfileSync this$0;

    public SavePayloadContinuation(ProfileSync profileSync, Continuation continuation) {
        super(continuation);
        this.this$0 = profileSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters applyPayload with two null arguments and this object, and returns its result
        // unwrapped.
        return this.this$0.applyPayload(null, null, this);
    }
}
