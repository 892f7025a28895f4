/*
 * Suspension state for resolvePortalUrl, in which a channel and the view model are kept in fields
 * across a pause. invokeSuspend saves the resumed value, then calls resolvePortalUrl again with
 * this continuation so it can pick up from label.
 */
package app.tvguide;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.livetv.TvGuideViewModel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolvePortalUrlContinuation extends ContinuationImpl {
    public TvGuideViewModel viewModel;

    public Channel channel;

    public Object result;

    public int label;

    public final TvGuideViewModel model;

    public ResolvePortalUrlContinuation(TvGuideViewModel model, Continuation completion) {
        super(completion);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks this continuation as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.model.resolvePortalUrl(null, this);
    }
}
