/*
 * Runs one of four suspend side effects when invoked, chosen by which constructor built the
 * instance. Each constructor maps its arguments onto the shared target, extra and number slots,
 * and invoke casts them back for its mode, so the meaning of each slot differs from mode to mode.
 * The scope argument is not used.
 */
package app.solvitix

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.ui.detail.DetailViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Mode 0: refreshes a category's live channel count and reloads its channels when it is selected.
 * Mode 1: loads TMDB items and stores them keyed by id.
 * Mode 2: scrolls proportionally to the selected index.
 * Mode 3: pauses playback after the given number of minutes.
 */
class ScreenEffectCoroutine private constructor(
    private val mode: Int,
    private val target: Any,
    private val extra: Any,
    private val number: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(
        channelViewModel: ShellViewModel,
        keys: String,
        knownCount: Int,
    ) : this(0, channelViewModel, keys, knownCount)

    constructor(
        detailViewModel: DetailViewModel,
        id: Int,
        number: Int
    ) : this(1, detailViewModel, id, number)

    constructor(
        scrollState: ScrollState,
        itemCount: Int,
        selectedIndex: MutableIntState
    ) : this(2, scrollState, selectedIndex, itemCount)

    constructor(
        minutes: Int,
        exoPlayer: ExoPlayer,
        exoState: MutableIntState
    ) : this(3, exoPlayer, exoState, minutes)

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                val viewModel = target as ShellViewModel
                val key = extra as String
                val count = viewModel.customLiveChannelCountAccurate(key)
                // The state is only rewritten when the freshly computed count differs from the
                // count the caller already knew.
                if (count != number) {
                    viewModel._state.update { state ->
                        val counts = state.channelCounts.toMutableMap()
                        counts[key] = count
                        state.copy(channelCounts = counts)
                    }
                }
                // Channels reload only if this key is still the selected category when the count
                // work finishes.
                if (viewModel._state.value.selectedCategory != key) return
                // effectiveKey is preferred over the stored sourceKey; if both are null, nothing
                // loads.
                val sourceKey = viewModel.effectiveKey() ?: viewModel._state.value.sourceKey ?: return
                viewModel.loadLiveChannels(sourceKey, key)
            }
            1 -> {
                val viewModel = target as DetailViewModel
                val episodes = viewModel.tmdbService.loadEpisodes(extra as Int, number)
                viewModel._state.update { state ->
                    state.copy(episodes = episodes.associateBy { it.id })
                }
            }
            2 -> {
                val scrollState = target as ScrollState
                if (scrollState.maxValue > 0 && number != 0) {
                    val selected = (extra as MutableIntState).intValue.toFloat()
                    // The fraction is the selected index divided by the last index. For example,
                    // with 11 items, index 5 and maxValue 1000, the fraction is 5/10 and the
                    // scroll goes to 500. With one item, the divisor is clamped to 1.
                    val fraction = selected / (number - 1).coerceAtLeast(1)
                    scrollState.animateScrollTo((scrollState.maxValue * fraction).toInt())
                }
            }
            else -> {
                // Minutes become milliseconds, e.g. 30 → 1,800,000. Cancelling the coroutine
                // during the delay skips both the pause and the reset.
                delay(number * 60000L)
                (target as ExoPlayer).playWhenReady = false
                (extra as MutableIntState).intValue = 0
            }
        }
    }
}
