/*
 * Wraps an upstream Flow. On each collect it sends the upstream's items through a new
 * MappedFlowCollector, which wraps the caller's collector and carries a mode number taken from
 * kind. The mode is fixed when the holder is built, and each collection gets its own collector, so
 * repeated or parallel collections share no collector state.
 */
package account;

import coroutine.Continuation;
import intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import result.Unit;

public final class MappedFlowHolder implements Flow {
    /**
     * Values 0, 1 and 2 pass straight through as the collector's mode; any other value, such as 5
     * or -1, becomes mode 3 in the default branch.
     */
    public final int kind;
    public final Flow upstream;

    public MappedFlowHolder(Flow flow, int kind) {
        this.kind = kind;
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (kind) {
            case 0: {
                MappedFlowCollector mappedFlowCollector = new MappedFlowCollector(collector, 0);
                Object objCollect = this.upstream.collect(mappedFlowCollector, continuation);
                // Each branch returns the suspension marker if the upstream suspended, and Unit
                // otherwise, so the upstream's own return value is dropped.
                return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
            }
            case 1: {
                MappedFlowCollector mappedFlowCollector2 = new MappedFlowCollector(collector, 1);
                Object objCollect2 = this.upstream.collect(mappedFlowCollector2, continuation);
                return objCollect2 == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect2 : Unit.INSTANCE;
            }
            case 2: {
                MappedFlowCollector mappedFlowCollector3 = new MappedFlowCollector(collector, 2);
                Object objCollect3 = this.upstream.collect(mappedFlowCollector3, continuation);
                return objCollect3 == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect3 : Unit.INSTANCE;
            }
            default: {
                MappedFlowCollector mappedFlowCollector4 = new MappedFlowCollector(collector, 3);
                Object objCollect4 = this.upstream.collect(mappedFlowCollector4, continuation);
                return objCollect4 == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect4 : Unit.INSTANCE;
            }
        }
    }
}
