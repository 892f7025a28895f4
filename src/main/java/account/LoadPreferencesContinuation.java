/*
 * Resumption state for ProfileSync.buildPayload, with slots for the sync object, a String, two
 * SharedPreferences references, two untyped objects and an ArrayList.
 */
package account;

import android.content.SharedPreferences;

import continuation.Continuation;

import java.util.ArrayList;

public final class LoadPreferencesContinuation extends Continuation {
    public ProfileSync L$0;
    public String L$1;
    public SharedPreferences L$2;
    public SharedPreferences L$3;
    public Object L$4;
    public Object L$5;
    public ArrayList L$6;
    public Object result;
    public int label;
    public final ProfileSync this$0;

    public LoadPreferencesContinuation(ProfileSync profileSync, Continuation continuation) {
        super(continuation);
        this.this$0 = profileSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters buildPayload with a null argument and this object, and returns its result
        // unchanged.
        return this.this$0.buildPayload(null, this);
    }
}
