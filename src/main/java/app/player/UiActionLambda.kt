/*
 * Packs several click handlers into one () -> Unit type. Each secondary constructor stores its
 * arguments in the generic state, first, second, third and fourth slots together with a kind, and
 * invoke switches on that kind to cast the slots back and run one action. The slot layout differs
 * per constructor, so a kind only works with a constructor that lays out matching slots. A
 * mismatched pair fails with ClassCastException at click time. Actions include resetting index
 * state, restoring focus, premium-gated channel selection, cycling a timed effect and toggling a
 * scheduled recording.
 */
package app.player

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import androidx.media3.exoplayer.ExoPlayer
import app.epg.RecordingController
import app.playback.applySelection
import app.solvitix.ContentTab
import app.solvitix.FocusRequestRetry
import app.solvitix.ScreenEffectCoroutine
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Several click actions in one class; [kind] picks the action and what the captured values mean.
class UiActionLambda private constructor(
    private val kind: Int,
    private val state: MutableState<*>,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : () -> Unit {
    /**
     * This is the kind 0 layout: state is shown, first is confirmed, and second to fourth are the
     * source, target and offset indices.
     */
    constructor(
        shown: MutableState<Boolean>,
        sourceIndex: MutableIntState,
        targetIndex: MutableIntState,
        offsetIndex: MutableIntState,
        confirmed: MutableState<Boolean>
    ) : this(0, shown, confirmed, sourceIndex, targetIndex, offsetIndex)

    /**
     * This is the kind 2 layout: state holds the selected ContentTab, and the three requesters go
     * to first, second and third.
     */
    constructor(
        thirdTabRequester: FocusRequester,
        fourthTabRequester: FocusRequester,
        defaultRequester: FocusRequester,
        boxScope: BoxScope,
        selectedTab: MutableState<ContentTab>
    ) : this(2, selectedTab, thirdTabRequester, fourthTabRequester, defaultRequester, boxScope)

    /**
     * The slots become first=pending, second=viewModel, third=target and fourth=message. kind must
     * be 4 (ShellViewModel, with a Channel as target) or a value outside 0–7 for the recording
     * branch. That branch expects a TvGuideViewModel, a RecordingController as target, pending
     * holding the selected EpgEntry and state holding the Channel.
     */
    constructor(
        viewModel: ViewModel,
        target: Any?,
        state: MutableState<*>,
        pending: MutableState<*>,
        message: MutableState<*>,
        kind: Int
    ) : this(
        kind,
        state,
        pending,
        viewModel,
        target,
        message
    )

    /**
     * This is the kind 5 layout: first=other, second=preferred, third=fallback and fourth=onPlay.
     */
    constructor(
        preferred: Channel?,
        fallback: Channel,
        onPlay: (Channel) -> Unit,
        state: MutableState<*>,
        other: MutableState<*>
    ) : this(
        5,
        state,
        other,
        preferred,
        fallback,
        onPlay
    )

    /**
     * The slots become first=owner, second=name, third=scope and fourth=focusRequester. Kind 1
     * expects owner to be a nullable (String) -> Unit callback, and kind 3 expects a
     * ShellViewModel; any other kind breaks the casts.
     */
    constructor(
        owner: Any?,
        name: String,
        scope: CoroutineScope,
        state: MutableState<*>,
        focusRequester: FocusRequester,
        kind: Int
    ) : this(
        kind,
        state,
        owner,
        name,
        scope,
        focusRequester
    )

    /**
     * This is the kind 7 layout: state holds the running timer Job, first the durations, second
     * the index, third the scope and fourth the player.
     */
    constructor(
        durations: List<Int>,
        scope: CoroutineScope,
        index: MutableIntState,
        timerJob: MutableState<Job?>,
        player: ExoPlayer
    ) : this(
        7,
        timerJob,
        durations,
        index,
        scope,
        player,
    )

    /**
     * This is the kind 6 layout: first=firstState, second=index, third=scope and
     * fourth=secondState. invoke passes them to applySelection as scope, index, state, firstState,
     * secondState.
     */
    constructor(
        scope: CoroutineScope,
        index: MutableIntState,
        state: MutableState<*>,
        firstState: MutableState<*>,
        secondState: MutableState<*>
    ) : this(
        6,
        state,
        firstState,
        index,
        scope,
        secondState,
    )

    override fun invoke() {
        // The stored state is widened to MutableState<Any?> so each branch can write null or a
        // value of its own type.
        @Suppress("UNCHECKED_CAST")
        val state = this.state as MutableState<Any?>
        when (kind) {
            0 -> {
                val sourceIndex = second as MutableIntState
                val targetIndex = third as MutableIntState
                val offsetIndex = fourth as MutableIntState
                @Suppress("UNCHECKED_CAST")
                val confirmed = first as MutableState<Boolean>
                // For example, with source 5 and target 2, after the press shown is false, target
                // is 5, offset is 0 and confirmed is true.
                state.value = false
                targetIndex.intValue = sourceIndex.intValue
                offsetIndex.intValue = 0
                confirmed.value = true
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val onSelected = first as ((String) -> Unit)?
                val name = second as String
                val scope = third as CoroutineScope
                val focusRequester = fourth as FocusRequester
                // The state is cleared first and a null callback is skipped. The focus request is
                // launched in either case.
                state.value = null
                onSelected?.invoke(name)
                // Focus is requested from a launched coroutine, so it runs after this click
                // handler returns rather than inline.
                scope.launch(block = FocusRequestCoroutine(focusRequester, null, 24))
            }
            2 -> {
                val thirdTabRequester = first as FocusRequester
                val fourthTabRequester = second as FocusRequester
                val defaultRequester = third as FocusRequester
                // Focus the requester of the selected tab; a failed request is ignored.
                val requester = when ((state.value as ContentTab).ordinal) {
                    2 -> thirdTabRequester
                    3 -> fourthTabRequester
                    else -> defaultRequester
                }
                runCatching { requester.requestFocus() }
            }
            3 -> {
                val viewModel = first as ShellViewModel
                val groupName = second as String
                val scope = third as CoroutineScope
                val focusRequester = fourth as FocusRequester
                // The group is deleted first, then the state is cleared, and then a retrying focus
                // request is launched.
                viewModel.deleteCustomLiveGroup(groupName)
                state.value = null
                scope.launch(block = FocusRequestRetry(focusRequester, null, 10))
            }
            4 -> {
                val viewModel = second as ShellViewModel
                val channel = third as Channel
                @Suppress("UNCHECKED_CAST")
                val pending = first as MutableState<Any?>
                @Suppress("UNCHECKED_CAST")
                val message = fourth as MutableState<String?>
                // Only premium users get the channel stored in state with pending cleared.
                // Otherwise both states keep their values and only the message is set.
                if (viewModel.premiumManager.isPremium()) {
                    state.value = channel
                    pending.value = null
                } else {
                    message.value = "Upgrade to use multi-view"
                }
            }
            5 -> {
                val preferred = second as Channel?
                val fallback = third as Channel
                @Suppress("UNCHECKED_CAST")
                val onPlay = fourth as (Channel) -> Unit
                @Suppress("UNCHECKED_CAST")
                val other = first as MutableState<Any?>
                // Both states are cleared before onPlay runs, and a null preferred channel falls
                // back to fallback.
                state.value = null
                val channel = preferred ?: fallback
                other.value = null
                onPlay(channel)
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                applySelection(
                    third as CoroutineScope,
                    second as MutableIntState,
                    state,
                    first as MutableState<Any?>,
                    fourth as MutableState<Any?>
                )
            }
            // durations must not be empty, because the modulo below would divide by zero and throw
            // ArithmeticException.
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val durations = first as List<Int>
                val scope = third as CoroutineScope
                val index = second as MutableIntState
                val player = fourth as ExoPlayer

                // Step to the next duration, cancel the running job and start a new one unless it is 0.
                index.intValue = (index.intValue + 1) % durations.size
                (state.value as Job?)?.cancel()
                // For example, with durations [0, 30, 60] and index 2, index becomes 0 and the old
                // job is cancelled. Since the duration is 0, no new job starts, and state still
                // references the cancelled job, which a later cancel leaves as it is.
                val duration = durations[index.intValue]
                if (duration > 0) {
                    // The new Job is stored so that the next press can cancel it.
                    state.value = scope.launch(block = ScreenEffectCoroutine(duration, player, index, null))
                }
            }
            else -> {
                val viewModel = second as TvGuideViewModel
                val recordingController = third as RecordingController
                @Suppress("UNCHECKED_CAST")
                val selectedEntry = first as MutableState<EpgEntry?>
                @Suppress("UNCHECKED_CAST")
                val message = fourth as MutableState<String?>
                // Nothing happens unless state holds a channel and an EPG entry is selected.
                val channel = state.value as Channel?
                if (channel != null) {
                    val entry = selectedEntry.value
                    if (entry != null) {
                        // Without recording rights, only the message is set and no scheduled
                        // recording is looked up.
                        if (!viewModel.canRecord()) {
                            message.value = "Upgrade to premium to record streams"
                        } else {
                            // A recording is matched by stream URL and entry start. Pressing again
                            // on the same entry therefore cancels what the previous press
                            // scheduled, and a third press schedules it again.
                            val existing = recordingController.findScheduledRecording(channel.streamUrl, entry.start)
                            if (existing == null) {
                                recordingController.scheduleRecording(channel, entry.title, entry.start, entry.end)
                                message.value = "Recording scheduled for " + entry.title
                            } else {
                                recordingController.cancelScheduledRecording(existing.id)
                                message.value = "Scheduled recording cancelled"
                            }
                        }
                    }
                }
            }
        }
    }
}
