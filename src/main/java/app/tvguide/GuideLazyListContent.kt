/*
 * Supplies the content of the guide's channel lazy list: one row per channel, keyed and typed per
 * index by factory objects, each drawn by ChannelRowItem with the shared scroll, highlight and
 * selection values. Lists longer than 20 channels get one more row at the end, labelled to jump
 * back to the active channel or to the top.
 */
package app.tvguide

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListScope
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.livetv.TvGuideViewModel
import app.home.ChannelItemFactory

class GuideLazyListContent(
    private val topPadding: Float,
    private val firstIndex: Int,
    private val pendingScroll: Int,
    private val highlightIndex: Int,
    private val accentColor: Long,
    private val scrollState: ScrollState,
    private val viewModel: TvGuideViewModel,
    private val channels: List<Channel>,
    private val hiddenChannelIds: Set<Long>,
    private val guideState: ChannelSelection,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(
            count = channels.size,
            key = ChannelItemFactory(
                items = channels,
                mode = 1,
                moduleArg = kotlinx.coroutines.internal.o0_2(14),
            ),
            contentType = IndexedItemCallback(items = channels, mode = 0),
            itemContent = { index ->
                ChannelRowItem(
                    index = index,
                    topPadding = topPadding,
                    firstIndex = firstIndex,
                    pendingScroll = pendingScroll,
                    highlightIndex = highlightIndex,
                    accentColor = accentColor,
                    scrollState = scrollState,
                    viewModel = viewModel,
                    channels = channels,
                    hiddenChannelIds = hiddenChannelIds,
                    guideState = guideState,
                )
            },
        )

        // Long lists get a trailing item that jumps back to the playing channel or the top
        if (channels.size > 20) {
            // The trailing row counts as selected when firstIndex has moved past the last channel
            // and pendingScroll is 1; with 25 channels, a firstIndex of 25 qualifies.
            val atTop = firstIndex >= channels.size && pendingScroll == 1
            // If no channel matches the active channel, or there is none, indexOfFirst gives -1
            // and the label falls back to Back to Top.
            val nowIdx = channels.indexOfFirst { it.id == guideState.activeChannel?.id }
            val backLabel = if (nowIdx >= 0) {
                "\u2191  Back to Now Playing"
            } else {
                "\u2191  Back to Top"
            }
            // A fixed key keeps this row's identity stable across recompositions.
            scope.item(key = "__back_to_top__") {
                GuideRowLabel(text = backLabel, selected = atTop)(this)
            }
        }
    }
}
