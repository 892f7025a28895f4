/*
 * Carries the paused state of refreshCustomGroupsInState: two linked hash maps, an iterator, a set
 * of pending keys and a current group key are kept in fields that survive a suspension.
 * invokeSuspend records the resumed value in rawResult and calls back into the method with this
 * continuation.
 */
package app.tvguide;

import com.almenix.tv.ui.livetv.TvGuideViewModel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public final class RefreshCustomGroupsContinuation extends ContinuationImpl {
    public TvGuideViewModel viewModel;

    public LinkedHashMap groupsById;

    public Iterator iterator;

    public Set pendingKeys;

    public String groupKey;

    public Object rawResult;

    public LinkedHashMap resultMap;

    public int label;

    public final TvGuideViewModel model;

    public RefreshCustomGroupsContinuation(TvGuideViewModel model, Continuation completion) {
        super(completion);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.rawResult = result;
        // sign bit marks this continuation as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.model.refreshCustomGroupsInState(this);
    }
}
