/*
 * Suspension state for refreshOneCustomGroup, in which groupId and viewModel survive a pause.
 * invokeSuspend stores the resumed value before re-entering the method with this continuation.
 */
package app.tvguide;

import com.almenix.tv.ui.livetv.TvGuideViewModel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshOneGroupContinuation extends ContinuationImpl {
    public TvGuideViewModel viewModel;

    public Object result;

    public int label;

    public String groupId;

    /**
     * Fixed at construction; this is the object invokeSuspend calls back into.
     */
    public final TvGuideViewModel model;

    public RefreshOneGroupContinuation(TvGuideViewModel model, Continuation completion) {
        super(completion);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks this continuation as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.model.refreshOneCustomGroup(null, this);
    }
}
