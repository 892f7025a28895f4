/*
 * Holds suspension state for TvGuideViewModel.loadChannels: the label and the saved fields record
 * where the call paused. invokeSuspend stores the resumed result and re-enters loadChannels with
 * this object as its continuation.
 */
package app.tvguide;

import com.almenix.tv.ui.livetv.TvGuideViewModel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadChannelsContinuation extends ContinuationImpl {
    public TvGuideViewModel viewModel;

    public Object result;

    public int label;

    public boolean forceRefresh;

    public String categoryId;

    /**
     * The receiver that invokeSuspend resumes, set once at construction.
     */
    public final TvGuideViewModel model;

    public LoadChannelsContinuation(TvGuideViewModel model, Continuation completion) {
        super(completion);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks this continuation as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.model.loadChannels(null, null, null, this);
    }
}
