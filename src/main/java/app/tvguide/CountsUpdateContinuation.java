/*
 * Continuation for the view model's suspending counts update, holding the locals it needs across
 * suspensions.
 */
package app.tvguide;

import com.almenix.tv.ui.livetv.TvGuideViewModel;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class CountsUpdateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    // Locals kept across suspension points of applyCountsAndUpdateState
    public TvGuideViewModel L$0;
    public String L$1;
    public Object L$2;
    public LinkedHashMap L$3;
    public Iterator L$4;
    public LinkedHashMap L$5;
    public String L$6;
    public boolean Z$0;
    public boolean Z$1;
    public Object result;
    public int label;
    public final TvGuideViewModel viewModel;

    public CountsUpdateContinuation(TvGuideViewModel tvGuideViewModel, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.viewModel = tvGuideViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Records the resumed result, sets label's sign bit to mark a resumption, and calls
        // applyCountsAndUpdateState again with this object as its continuation, so the update can
        // continue from the saved locals.
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.applyCountsAndUpdateState(null, false, null, null, false, this);
    }
}
