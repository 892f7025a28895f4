/*
 * Starts catch-up playback of a past guide entry when invoked as a (Channel, EpgEntry) callback.
 * It asks the view model for a catch-up URL, and only when one comes back does it mark the channel
 * active, publish the URL, record the channel as recent, clear the pending entry and hand every
 * guide state holder to resetGuideState.
 */
package app.tvguide

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.livetv.TvGuideViewModel
import kotlinx.coroutines.CoroutineScope

class CatchupPlayCallback(
    private val viewModel: TvGuideViewModel,
    private val playbackUrl: MutableState<String?>,
    private val pendingEntry: MutableState<EpgEntry?>,
    private val playerVisible: MutableState<Boolean>,
    private val channelIndex: MutableState<Int>,
    private val overlayVisible: MutableState<Boolean>,
    private val programInfo: MutableState<EpgEntry?>,
    private val panelOpen: MutableIntState,
    private val focusIndex: MutableIntState,
    private val scope: CoroutineScope,
    private val guideState: MutableState<Boolean>,
    private val hideTimerState: MutableState<Boolean>,
) : (Channel, EpgEntry) -> Unit {
    override fun invoke(ch: Channel, entry: EpgEntry) {
        val url = viewModel.buildCatchupUrl(ch, entry)
        // A null URL leaves all state untouched, so the guide stays as it was.
        if (url != null) {
            viewModel.setActiveChannel(ch)
            playbackUrl.value = url
            viewModel.addRecentChannel(ch)
            // The pending entry is cleared only on success; with a null URL it stays set.
            pendingEntry.value = null
            resetGuideState(
                setPlayerVisible = playerVisible,
                setActiveIndex = channelIndex,
                setOverlayVisible = overlayVisible,
                setProgramInfo = programInfo,
                setPanelOpen = panelOpen,
                setFocusIndex = focusIndex,
                scope = scope,
                setGuideVisible = guideState,
                setLastAction = hideTimerState,
            )
        }
    }
}
