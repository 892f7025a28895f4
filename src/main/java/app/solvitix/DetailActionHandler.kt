/*
 * A two-argument function object whose behaviour is fixed by the variant given at construction.
 * Its fields are untyped and cast inside each branch, so a value of the wrong type only fails,
 * with a ClassCastException, when invoke runs. Variant 0 takes a channel and a position. It either
 * opens a series shell in the detail view model or stores position and channel for playback.
 * Variant 1 stores the channel list and opens the channel's detail, and any other variant forwards
 * Compose arguments to e.
 */
package app.solvitix

import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.foundation.text.contextmenu.provider.e
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.detail.DetailViewModel

class DetailActionHandler(
    private val viewModel: Any?,
    private val selectedChannel: MutableState<Any?>,
    private val positionState: Any?,
    private val channelState: Any?,
    private val variant: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                val dvm = viewModel as DetailViewModel
                val positionSl = positionState as MutableState<Long?>
                val channelForPlay = channelState as MutableState<Channel?>
                val ch = p1 as Channel
                val ms = p2 as Long
                // Series shells are not played. They become the selection and trigger episode and
                // TMDB loading on the view model.
                if (ch.type == "series_shell") {
                    selectedChannel.value = ch
                    dvm.loadEpisodes(ch)
                    dvm.loadTmdb(ch)
                } else {
                    // Both playback states are written here, for channels of any other type.
                    positionSl.value = ms
                    channelForPlay.value = ch
                }
                return Unit
            }
            1 -> {
                val dvm = viewModel as DetailViewModel
                val positionSl = positionState as MutableState<Long?>
                val channelForPlay = channelState as MutableState<Channel?>
                val ch = p1 as Channel
                val allChannels = p2 as kotlin.collections.List<Channel>
                val tabs = groupedTabs
                // The whole channel list, not the single channel, is stored as the selection
                // before the detail is opened for ch.
                selectedChannel.value = allChannels
                openChannelDetail(dvm, positionSl, channelForPlay, ch)
                return Unit
            }
            else -> {
                val modifier = viewModel as Modifier
                val blendOp = positionState as (Any?, Any?) -> Any?
                val buttonPainter = channelState as BasicTextContextMenuProvider
                val contentEmitter = p1 as Composer
                val channelNumber = p2 as Int
                // Only this branch returns a computed value; variants 0 and 1 return Unit.
                return e(
                    modifier,
                    selectedChannel,
                    blendOp,
                    buttonPainter,
                    contentEmitter,
                    channelNumber
                )
            }
        }
    }

    /**
     * Reorders the arguments for the primary constructor and always selects variant 1.
     */
    constructor(
        selectedChannel: MutableState<Any?>,
        viewModel: DetailViewModel,
        positionSl: MutableState<Long?>,
        channelForPlay: MutableState<Channel?>,
    ) : this(
        viewModel as Any?,
        selectedChannel,
        positionSl as Any?,
        channelForPlay as Any?,
        1,
    )
}
