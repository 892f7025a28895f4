/*
 * Resumption state for ProfileSync.pullAllProfiles, with sync-object, Iterator, ProfileEntity and
 * SyncPayload slots plus an int slot I$0.
 */
package account;

import continuation.Continuation;

import com.almenix.tv.data.db.ProfileEntity;
import com.almenix.tv.data.network.SyncPayload;

import java.util.Iterator;

public final class ProfileSyncContinuation extends Continuation {
    public ProfileSync L$0;
    public Iterator L$1;
    public ProfileEntity L$2;
    public SyncPayload L$3;
    public int I$0;
    public Object result;
    public int label;
    public final ProfileSync this$0;

    public ProfileSyncContinuation(ProfileSync profileSync, Continuation continuation) {
        super(continuation);
        this.this$0 = profileSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters pullAllProfiles with this object and passes its result back unchanged.
        return this.this$0.pullAllProfiles(this);
    }
}
