/*
 * Draws the player overlay for an animated-visibility block by handing one channel's state and
 * callbacks to PlayerControlsHost. The instance stands in as a three-argument function; its
 * untyped invoke forwards to the content lambda, which calls the composable invoke with the
 * receiving AnimatedVisibilityScope. Mutable states are read during composition, so changes to
 * buffering, position, duration, focus, layout or slot recompose the host with fresh values.
 */
package app.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

internal class PlayerOverlayContent(
    private val channel: Channel,
    private val viewModel: PlayerViewModel,
    private val player: ExoPlayer,
    private val showSeekBar: Boolean,
    private val showTitle: Boolean,
    private val isLive: Boolean,
    private val focusRequester: FocusRequester,
    private val channels: List<Channel>,
    private val selectedGroup: String,
    private val onChannelSelected: (Channel) -> Unit,
    private val onBack: (Channel?) -> Unit,
    private val onRetry: () -> Unit,
    private val hasSideBar: Boolean,
    private val onPrevious: (() -> Unit)?,
    private val onNext: (() -> Unit)?,
    private val onFavorite: (() -> Unit)?,
    private val showControls: Boolean,
    private val uiState: State<PlayerUiState>,
    private val isBuffering: MutableState<Boolean>,
    private val currentPosition: MutableLongState,
    private val duration: MutableLongState,
    private val selectedIndex: MutableState<Int>,
    private val focusIndex: MutableIntState,
    private val layoutMode: MutableState<Int>,
    private val selectedSlot: MutableIntState
) : Function3<Any?, Any?, Any?, Any?> {

    private val content: @Composable AnimatedVisibilityScope.() -> Unit = { invoke(this) }

    /**
     * The three arguments go to content unchanged and unchecked, so callers must pass exactly what
     * that composable lambda expects.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
        (content as Function3<Any?, Any?, Any?, Any?>).invoke(p1, p2, p3)

    @Composable
    fun invoke(scope: AnimatedVisibilityScope) {
        // liveOffset is 0 for non-live streams and whenever reading the player's live offset
        // throws. onSlotSelected is remembered without keys, so it keeps the selectedSlot passed
        // at first composition. onProgramTap exists only with a side bar and a non-null
        // onPrevious, and is rebuilt when onPrevious or onNext changes; onFavorite is passed only
        // while the seek bar shows, and onNext also serves as onEpgExpand.
        PlayerControlsHost(
            channel = channel, currentState = uiState.value,
            viewModel = viewModel, player = player, buffering = isBuffering.value,
            showSeekBar = showSeekBar, showTitle = showTitle, isLive = isLive,
            liveOffset = if (!isLive) 0L else try { player.currentLiveOffset } catch (_: Throwable) { 0L },
            position = currentPosition.longValue, duration = duration.longValue,
            focusedActionIndex = selectedIndex.value, topRowFocusIndex = focusIndex.intValue,
            layoutMode = layoutMode.value, selectedSlot = selectedSlot.intValue,
            focusRequester = focusRequester, channels = channels, selectedGroup = selectedGroup,
            onChannelSelected = onChannelSelected, onSlotSelected = remember { IntStateSetter(selectedSlot, 2) },
            onBack = onBack, onRetry = onRetry,
            onProgramTap = if (hasSideBar && onPrevious != null) remember(onPrevious, onNext) { SequenceAction(onPrevious, onNext, 0) } else null,
            onFavorite = if (showSeekBar) onFavorite else null,
            showControls = showControls,
            onEpgExpand = onNext
        )
    }
}
