/*
 * Picks a program in the selected channel's schedule and animates the horizontal scroll to its
 * start, at 4 dp per minute from the guide window's timeline start, less 24 px and never below 0.
 * Nothing scrolls unless the view mode is 2. Variant 0 writes the chosen program index back to
 * programIndex, while the other variants only read it.
 */
package app.tvguide

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.Density
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.livetv.TvGuideViewModel

/**
 * Scrolls the EPG grid horizontally to the current or the selected program.
 */
class TvGuideAutoScroll(
    val channels: List<Channel>,
    val viewModel: TvGuideViewModel,
    val guideWindow: ChannelSelection,
    val density: Density,
    val scrollState: ScrollState,
    val viewMode: MutableIntState,
    val channelIndex: MutableIntState,
    val programIndex: MutableIntState,
    private val variant: Int,
) {
    suspend fun run() {
        val windowStart = guideWindow.timelineStartMs
        // variant 0 jumps to the program running now, any other variant follows the selected program index
        when (variant) {
            0 -> { if (viewMode.intValue == 2) {
                channels.getOrNull(channelIndex.intValue)?.let { ch ->
                    val list = viewModel.getSchedule(ch)
                    val nowMs = System.currentTimeMillis()
                    if (list.isEmpty()) {
                        // No EPG — fall back to "current half-hour" estimate
                        val estIdx = ((nowMs - windowStart) / (30*60*1000)).toInt().coerceIn(0, 23)
                        programIndex.intValue = estIdx
                        scrollState.animateScrollTo(maxOf(0, (density.density * (estIdx * 30 * 4f)).toInt() - 24))
                    } else {
                        // If no program spans the current time, the last program is chosen; the
                        // list is non-empty here, so the index is at least 0.
                        val foundIdx = list.indexOfFirst { nowMs >= it.start && nowMs < it.end }
                            .let { if (it >= 0) it else list.lastIndex.coerceAtLeast(0) }
                        programIndex.intValue = foundIdx
                        list.getOrNull(foundIdx)?.let { prog ->
                            val minutesFromStart = (prog.start - windowStart) / 60000f
                            // For example, a program starting 90 minutes after windowStart at
                            // density 2.5 gives 90*4*2.5 = 900 px, so the scroll goes to 876.
                            val xPx = (minutesFromStart * 4f * density.density).toInt()
                            scrollState.animateScrollTo(maxOf(0, xPx - 24))
                        }
                    }
                }
            } else { programIndex.intValue = -1 } }
            else -> {
                if (viewMode.intValue == 2 && channelIndex.intValue >= 0) {
                    channels.getOrNull(channelIndex.intValue)?.let { ch ->
                    val list = viewModel.getSchedule(ch)
                    if (list.isEmpty()) {
                        // Without schedule data, programIndex is treated as a half-hour slot, as
                        // in variant 0's estimate; a negative index such as -1 clamps the target
                        // to 0.
                        val estX = density.density * (programIndex.intValue * 30 * 4f)
                        scrollState.animateScrollTo(maxOf(0, estX.toInt() - 24))
                    } else {
                        // An index outside the schedule, including the -1 that variant 0 sets
                        // outside view mode 2, makes getOrNull return null, and no scroll happens.
                        list.getOrNull(programIndex.intValue)?.let { prog ->
                            val minutesFromStart = (prog.start - windowStart) / 60000f
                            val xPx = (minutesFromStart * 4f * density.density).toInt()
                            scrollState.animateScrollTo(maxOf(0, xPx - 24))
                        }
                    }
                }
                }
            }
        }
    }
}
