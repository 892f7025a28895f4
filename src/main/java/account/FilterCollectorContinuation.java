/*
 * Resumption state for UserAccountMapper.emit; it keeps no value slots, only the resumed value and
 * label.
 */
package account;

import continuation.Continuation;

public final class FilterCollectorContinuation extends Continuation {
    public Object result;
    public int label;
    public final UserAccountMapper this$0;

    public FilterCollectorContinuation(UserAccountMapper userAccountMapper, coroutine.Continuation continuation) {
        super(continuation);
        this.this$0 = userAccountMapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Calls emit again with a null item and this object, and returns its result as is.
        return this.this$0.emit(null, this);
    }
}
