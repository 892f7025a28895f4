/*
 * Wraps an upstream Flow so that each collection sends its items through a UserAccountMapper,
 * built from the caller's collector and the stored AccountRepository.
 */
package account;

import coroutine.Continuation;
import intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import result.Unit;

public final class AccountStateFlow implements Flow {
    public final Flow upstream;
    public final AccountRepository transform;

    public AccountStateFlow(Flow flow, AccountRepository accountRepository) {
        this.upstream = flow;
        this.transform = accountRepository;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Each collect call gets its own mapper, so separate collections share the repository but
        // no mapper state.
        UserAccountMapper userAccountMapper = new UserAccountMapper(collector, this.transform);
        Object objCollect = this.upstream.collect(userAccountMapper, continuation);
        // Passes the suspension marker through unchanged; otherwise the upstream's own return
        // value is dropped and Unit reports completion.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
