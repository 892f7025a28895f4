/*
 * Keeps the suspended state of PlanManager.refreshFromRepo: the manager saved across a suspension,
 * the last result and the label; invokeSuspend stores the resumed result and calls refreshFromRepo
 * again with this object as continuation.
 */
package app.epg;

import continuation.ContinuationImpl;

public final class SyncServiceContinuation extends ContinuationImpl {
    public PlanManager savedManager;
    public Object result;
    public int label;
    public final PlanManager planManager;

    public SyncServiceContinuation(PlanManager planManager, ContinuationImpl continuation) {
        super(continuation);
        this.planManager = planManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        return this.planManager.refreshFromRepo(this);
    }
}
