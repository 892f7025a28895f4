package app.player

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

/** Thumbs-down action: adds the channel's URL to the rejected set, then zaps to the next remaining channel. */
class ThumbsDownAction(
    private val viewModel: PlayerViewModel,
    private val groupKey: String,
    private val channel: Channel,
    private val channels: List<Channel>,
    private val onDone: Function1<String?, Unit>?,
    private val state: PlayerUiState,
    private val onZap: Function1<Channel, Unit>
) : Function0<Unit> {

    override fun invoke() {
        val prefs = viewModel.profilePrefs("tvpro_sports")
        val key = "thumbsdown_$groupKey"
        // Stored value is a "|"-joined set of stream URLs. Blank pieces are dropped, so an empty
        // or missing pref gives an empty set, and a URL already present is not duplicated.
        val seen = (prefs.getString(key, "") ?: "").split("|").filter { it.isNotBlank() }.toMutableSet()
        seen.add(channel.streamUrl)
        prefs.edit().putString(key, seen.joinToString("|")).apply()
        // Drop the rejected channel and zap to the one now at the current position
        val filtered = channels.filter { it.streamUrl != channel.streamUrl }
        onDone?.invoke(channel.streamUrl)
        // Keeps the same index: after removal the following channel slides into it. At the list
        // end this falls back to the previous index; if nothing remains, no zap happens.
        var next = filtered.getOrNull(state.currentChannelIndex)
        if (next == null) next = filtered.getOrNull(state.currentChannelIndex - 1)
        if (next != null) {
            // indexOf finds the first channel equal to next, which may sit before
            // currentChannelIndex if the filtered list holds duplicates.
            val nextIdx = filtered.indexOf(next).takeIf { it >= 0 } ?: 0
            viewModel.setChannelIndex(nextIdx)
            viewModel.showZap(next, nextIdx, filtered.size)
            onZap.invoke(next)
        }
    }
}
