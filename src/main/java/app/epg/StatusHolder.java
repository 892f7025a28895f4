/*
 * Holds three pieces of observable state: an AccessDenialReason starting at NONE, and playlist and
 * error strings starting null. Each is written through a MutableStateFlow and read through a
 * StateFlow view of it.
 */
package app.epg;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class StatusHolder {
    public final StateFlow<AccessDenialReason> status;
    public final MutableStateFlow<AccessDenialReason> mutableStatus = StateFlowKt.MutableStateFlow(AccessDenialReason.NONE);
    public final MutableStateFlow<String> mutablePlaylist = StateFlowKt.MutableStateFlow(null);
    /**
     * Field initializers run in text order, so mutablePlaylist must stay above this line, and
     * mutableError above error; moved below, they would still be null here.
     */
    public final StateFlow playlist = FlowKt.asStateFlow(mutablePlaylist);
    public final MutableStateFlow<String> mutableError = StateFlowKt.MutableStateFlow(null);
    public final StateFlow error = FlowKt.asStateFlow(mutableError);

    public StatusHolder() {
        this.status = FlowKt.asStateFlow(mutableStatus);
    }
}
