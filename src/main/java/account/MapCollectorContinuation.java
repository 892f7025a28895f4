/*
 * Resumption state for MappedFlowCollector.emit, keeping no value slots besides the resumed value
 * and label.
 */
package account;

import continuation.Continuation;

public final class MapCollectorContinuation extends Continuation {
    public Object result;
    public int label;
    public final MappedFlowCollector this$0;

    public MapCollectorContinuation(MappedFlowCollector mappedFlowCollector, coroutine.Continuation continuation) {
        super(continuation);
        this.this$0 = mappedFlowCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters emit with a null item and this object, and returns its result unchanged.
        return this.this$0.emit(null, this);
    }
}
