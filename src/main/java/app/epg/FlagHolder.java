/*
 * Keeps a Boolean flag that starts false: writers set mutableEnabled, and enabled is a read-only
 * StateFlow view of the same state, so collectors see every later write.
 */
package app.epg;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class FlagHolder {
    public final StateFlow<Boolean> enabled;
    public final MutableStateFlow<Boolean> mutableEnabled = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    public FlagHolder() {
        this.enabled = FlowKt.asStateFlow(this.mutableEnabled);
    }
}
