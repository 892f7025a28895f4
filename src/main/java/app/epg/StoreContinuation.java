/*
 * Keeps the suspended state of AppUpdater.checkForUpdate: the updater saved across a suspension,
 * the last result and the label; invokeSuspend stores the resumed result and calls checkForUpdate
 * on the updater with this object.
 */
package app.epg;

import continuation.ContinuationImpl;

public final class StoreContinuation extends ContinuationImpl {
    public AppUpdater savedUpdater;
    public Object result;
    public int label;
    public final AppUpdater updater;

    public StoreContinuation(AppUpdater appUpdater, ContinuationImpl continuation) {
        super(continuation);
        this.updater = appUpdater;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        return this.updater.checkForUpdate(this);
    }
}
