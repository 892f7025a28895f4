/*
 * Carries out one of three TV guide actions, picked by branch. Each branch casts the loosely typed
 * argument slots and states to the types it expects. Branch 0 clears two states, sends the channel
 * to a favorites callback or another callback based on a label, then requests focus. Branch 1
 * toggles recording for the selected channel and writes a status message into a state. Any other
 * branch closes search, cancels a stored job, opens settings, stamps the current time and moves
 * the index to the selected channel.
 */
package app.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import app.tvguide.ChannelSelection
import app.tvguide.RecordingStartJob
import app.tvguide.setSearchActive
import app.tvguide.setSettingsOpen
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.livetv.TvGuideViewModel
import app.solvitix.FocusRequestRetry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Each slot means something different per branch. A wrong type throws ClassCastException at invoke
 * time, and a null state where a branch uses !! throws NullPointerException.
 */
class TvGuideActions(
    private val branch: Int,
    private val firstArg: Any? = null,
    private val secondArg: Any? = null,
    private val thirdArg: Any? = null,
    private val fourthArg: Any? = null,
    private val fifthArg: Any? = null,
    private val firstState: MutableState<Any?>? = null,
    private val secondState: MutableState<Any?>? = null,
    private val thirdState: MutableState<Any?>? = null,
) {
    operator fun invoke() {
        when (branch) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val onFavorite = firstArg as (Channel) -> Unit
                @Suppress("UNCHECKED_CAST")
                val channel = fourthArg as Channel
                @Suppress("UNCHECKED_CAST")
                val onOther = secondArg as (Channel) -> Unit
                val scope = thirdArg as CoroutineScope
                val focusRequester = fifthArg as FocusRequester
                // Both states are cleared before the callback runs, so the callback already sees
                // them as null.
                firstState!!.value = null
                secondState!!.value = null
                // Only the exact label "Favorites" selects onFavorite; null or any other label
                // goes to onOther.
                if ((thirdState!!.value as String?) == "Favorites") {
                    onFavorite(channel)
                } else {
                    onOther(channel)
                }
                // Focus is requested in a new coroutine after the callback returns.
                scope.launch(block = FocusRequestRetry(focusRequester, null, 19))
            }
            1 -> {
                val viewModel = firstArg as TvGuideViewModel
                val recordings = secondArg as RecordingController
                val scope = thirdArg as CoroutineScope
                val streamUrls = (fourthArg as State<*>).value as Set<*>
                val player = fifthArg as ExoPlayer
                // With no channel selected, the action returns without setting any message.
                val value = firstState!!.value as Channel? ?: return
                // Without record permission, only the upgrade message is set and no recording is
                // touched.
                if (!viewModel.canRecord()) {
                    secondState!!.value = "Upgrade to premium to record streams"
                } else {
                    // Whether the stream URL is in the set decides between stopping and starting.
                    val contains = streamUrls.contains(value.streamUrl)
                    if (contains) {
                        val found = recordings.recordingList.value.firstOrNull { recording ->
                            recording.isActive && recording.streamUrl == value.streamUrl
                        }
                        // If the URL is in the set but no active recording matches it, nothing
                        // changes and no message is shown.
                        if (found != null) {
                            recordings.stopRecording(found.id)
                            secondState!!.value = "Recording stopped"
                        }
                    } else {
                        // A non-null block reason becomes the message, and no recording is
                        // started.
                        val s = recordings.startBlockReason()
                        if (s != null) {
                            secondState!!.value = s
                        } else {
                            // The title and end time come from the current EPG entry. With no
                            // entry, the title is null and the end is 0.
                            val epg = thirdState!!.value as EpgEntry?
                            recordings.startRecording(
                                channel = value,
                                programTitle = epg?.title,
                                programEnd = (thirdState.value as EpgEntry?)?.end ?: 0L,
                            )
                            secondState!!.value = "Recording started"
                            // RecordingStartJob is launched on scope only after startRecording
                            // returns.
                            scope.launch(block = RecordingStartJob(player, null, 1))
                        }
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = firstArg as List<Channel>
                @Suppress("UNCHECKED_CAST")
                val toggleJob = secondArg as MutableLongState
                @Suppress("UNCHECKED_CAST")
                val selection = fourthArg as ChannelSelection
                @Suppress("UNCHECKED_CAST")
                val index = thirdArg as MutableIntState
                @Suppress("UNCHECKED_CAST")
                val indexOther = fifthArg as MutableIntState
                setSearchActive(firstState!!, false)
                // A stored Job is cancelled if there is one; null is skipped.
                val job = secondState!!.value as Job?
                job?.cancel()
                setSettingsOpen(thirdState!!, true)
                toggleJob.setLongValue(System.currentTimeMillis())
                val target = selection.channel
                // Channels are matched by id. No selection, or no match, gives -1 and leaves both
                // indices unchanged.
                val found = if (target == null) -1 else list.indexOfFirst { it.id == target.id }
                if (found >= 0) {
                    // For example, a selected channel at position 3 sets index to 3 and indexOther
                    // to 1.
                    index.setIntValue(found)
                    indexOther.setIntValue(1)
                }
            }
        }
    }
}
