package app.tvguide

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.livetv.TvGuideViewModel

// Mode 0 yields the now/next programme pair; any other mode records the channel as recent.
internal class ChannelSelectionHandler(
    private val viewModel: TvGuideViewModel,
    private val mode: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // The argument must be a Channel, or the cast throws ClassCastException.
        val ch = p1 as Channel
        return when (mode) {
            0 -> Pair(
                viewModel.getNow(ch),
                viewModel.getNext(ch),
            )

            else -> {
                viewModel.addRecentChannel(ch)
                // Unit is returned so both branches fit the Any? result.
                Unit
            }
        }
    }
}
