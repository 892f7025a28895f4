/*
 * Runs one of three guide loads picked by caseIndex: 0 recounts a group's channels, 1 reloads the
 * channel list, and any other value runs a live-channel search, with results written into the view
 * model's state flow.
 */
package app.tvguide

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.livetv.TvGuideViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class ChannelSearchLoader(
    private val viewModel: TvGuideViewModel,
    private val initKey: String?,
    private val searchQuery: String,
    private val caseIndex: Int,
) {
    suspend fun run() {
        when (caseIndex) {
            0 -> {
                // Recount the group without hidden channels, then reload it if it is selected
                val key = viewModel.lastInitKey ?: return
                val isAll = viewModel.lastFilter == "all"
                val raw = withContext(Dispatchers.IO) {
                    // Only the part of the key before the first '|' is used, so "abc|def" gives
                    // "abc", and a key with no '|' is used whole.
                    countGroupChannels(viewModel, searchQuery, key.substringBefore('|'), isAll)
                }
                val hidden = viewModel.guideHiddenChannels(searchQuery).size
                // Hidden channels are subtracted and the result is floored at zero, so 10 raw
                // channels with 12 hidden yield 0.
                val adjusted = (raw - hidden).coerceAtLeast(0)
                viewModel._state.update { s ->
                    if (s.groups.containsKey(searchQuery)) {
                        s.copy(groups = s.groups + (searchQuery to adjusted))
                    } else {
                        s
                    }
                }
                val latest = viewModel.lastFilter ?: ""
                if (viewModel._state.value.selectedGroup == searchQuery) {
                    viewModel.loadChannels(key.substringBefore('|'), searchQuery, latest)
                }
            }
            1 -> {
                viewModel.loadChannels(initKey, searchQuery, viewModel.lastFilter ?: "")
            }
            else -> {
                val list: List<Channel> = viewModel.db.channelDao().search(initKey.orEmpty(), "live", searchQuery)
                // Rows that isGroupHeader flags are dropped, with name, group and URL trimmed and
                // a null group treated as empty.
                val filtered = list.filter { ch ->
                    !viewModel.isGroupHeader(
                        name = ch.name.trim(),
                        group = (ch.groupName ?: "").trim(),
                        streamUrl = ch.streamUrl.trim(),
                    )
                }
                viewModel._state.update { s -> s.copy(searchResults = filtered) }
            }
        }
    }
}
