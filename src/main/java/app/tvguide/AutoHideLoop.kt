/*
 * Periodically resets the TV guide's overlay state once a channel has played for a while without
 * interaction. It only reads the shared Compose state it is given. lastInteractionTime must be
 * refreshed elsewhere, or the reset repeats every 30 seconds.
 */
package app.tvguide

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.almenix.tv.ui.livetv.TvGuideViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class AutoHideLoop(
    private val viewModel: TvGuideViewModel,
    private val showSidebar: MutableState<Boolean>,
    private val lastInteractionTime: MutableLongState,
    private val showEpgView: MutableState<Boolean>,
    private val showControls: MutableState<Boolean>,
    private val showTransientInfo: MutableState<Boolean>,
    private val retryCount: MutableIntState,
    private val controlsHideJob: MutableIntState,
    private val scope: CoroutineScope,
    private val channelInfoKey: MutableState<Boolean>,
    private val loadError: MutableState<Boolean>
) {

    /**
     * Never returns; cancelling the coroutine that calls it ends the loop at the next delay.
     */
    suspend fun autoHide() {
            while (true) {
                delay(30_000L)
                // The comparison is strictly greater than 120 seconds. With an interaction at the
                // loop's start, the checks at 30, 60, 90 and 120 seconds all pass without a reset,
                // so the first reset comes at the 150 second check.
                if (!showSidebar.value &&
                    viewModel.state.value.currentChannel != null &&
                    System.currentTimeMillis() - lastInteractionTime.longValue
                    > 120_000L
                ) {
                    resetGuideState(
                        showSidebar,
                        showEpgView,
                        showControls,
                        showTransientInfo,
                        retryCount,
                        controlsHideJob,
                        scope,
                        channelInfoKey,
                        loadError
                    )
                }
            }
        }
}
