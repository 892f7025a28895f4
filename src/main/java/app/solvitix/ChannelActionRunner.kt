/*
 * Packs one of five channel actions into a single no-argument callback whose captured values are
 * typed by action id. Each public constructor fixes the id and maps its arguments onto the shared
 * payload, stateA, stateB and extra fields, and invoke casts them back for the chosen branch. The
 * ids cover a click-debounce toggle, clearing two states before playing a channel, clearing two
 * states before retrying focus, clearing continue-watching progress before playback, and
 * restarting a stream job.
 */
package app.solvitix

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.home.ContinueWatchingEntry
import app.tvguide.restartStreamJob
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.home.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The private constructor takes untyped slots, so every branch of invoke relies on the public
 * constructor having stored the types that branch casts to; a mismatch fails with a
 * ClassCastException only when the callback runs.
 */
class ChannelActionRunner private constructor(
    private val actionId: Int,
    private val payload: Any?,
    private val stateB: Any?,
    private val stateA: MutableState<Any?>,
    private val extra: Any?
) : () -> Unit {
    /**
     * Always selects action 2: clear both states, then retry focus on the requester.
     */
    constructor(stateA: MutableState<Any?>, stateB: MutableState<Any?>, payload: CoroutineScope, extra: FocusRequester) : this(
        2,
        payload,
        stateB,
        stateA,
        extra
    )

    /**
     * Always selects action 3: the continue-watching entry sits in stateB and the play callback in
     * extra.
     */
    constructor(payload: HomeViewModel, stateB: ContinueWatchingEntry, extra: (Any?) -> Unit, stateA: MutableState<Any?>) : this(
        3,
        payload,
        stateB,
        stateA,
        extra
    )

    /**
     * The caller supplies the id, and it is the only constructor that can reach action 0 or the
     * restart branch.
     */
    constructor(payload: Any?, stateA: MutableState<Any?>, stateB: MutableState<Any?>, extra: MutableState<Any?>, actionId: Int) : this(
        actionId,
        payload,
        stateB,
        stateA,
        extra
    )

    /**
     * Always selects action 1: the play callback sits in payload and the channel in extra.
     */
    constructor(payload: (Any?) -> Unit, extra: Channel, stateA: MutableState<Any?>, stateB: MutableState<Any?>) : this(
        1,
        payload,
        stateB,
        stateA,
        extra
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (actionId) {
            // Acts only when at least 1000 ms have passed since the stored click time; for
            // example, a last click at 5000 ms and a call at 5800 ms gives 800 ms elapsed, so
            // nothing changes.
            0 -> {
                val lastClickMs = payload as MutableLongState
                val pendingKeyState = stateB as MutableState<Any?>
                val pendingVersionState = extra as MutableIntState
                val now = System.currentTimeMillis()
                val elapsed = now - lastClickMs.longValue
                if (elapsed >= 1000L) {
                    writeSettled(stateA as MutableState<Boolean>, false)
                    pendingKeyState.value = true
                    // Bumping the version changes the value even when the pending key was already
                    // true.
                    pendingVersionState.intValue = pendingVersionState.intValue + 1
                }
            }
            1 -> {
                val onPlay = payload as (Any?) -> Unit
                val ch = extra as Channel
                // Both selections are cleared before onPlay runs, so the callback sees them
                // already reset.
                stateA.value = null
                (stateB as MutableState<Any?>).value = null
                onPlay.invoke(ch)
            }
            2 -> {
                stateA.value = null
                (stateB as MutableState<Any?>).value = null
                val scope = payload as CoroutineScope
                scope.launch(block = FocusRequestRetry(extra as FocusRequester, null, 19))
            }
            3 -> {
                val vm = payload as HomeViewModel
                val entry = stateB as ContinueWatchingEntry
                val onPlay = extra as (Any?) -> Unit
                // Progress for the entry's channel is cleared first, then stateA, and only then
                // does playback start.
                vm.clearProgress(entry.channel)
                stateA.value = null
                onPlay.invoke(entry.channel)
            }
            else -> restartStreamJob(payload as CoroutineScope, stateA, stateB as MutableState<Any?>, extra as MutableState<Any?>)
        }
    }
}
