/*
 * Puts three different player overlay bodies behind one function type that takes a scope, the
 * Composer and change flags. The body is chosen by the kind that the constructor overload sets.
 * The first overload feeds a channel panel, the second a next-episode bar and the third a
 * back-to-top button. Each overload stores its inputs in the shared untyped fields, and invoke
 * casts them back. Callbacks are cached in the composition through a replace group with
 * rememberedValue and updateRememberedValue, and are rebuilt only when one of their inputs
 * changes.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.focus.FocusRequester
import app.components.BackToTopButton
import app.backtotop.ScrollToTopAction
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

class PlayerOverlayContent2 : (Any?, Composer, Int) -> Unit {

    /**
     * Set once by whichever constructor runs, and decides which types invoke expects in the other
     * fields: 0 for a channel list, 1 for a nullable channel, 2 for a list state. The casts hold
     * only because each constructor pairs kind with the matching types.
     */
    private val kind: Int
    private val playingIndex: Int
    private val context: Any
    private val callback: Function<*>
    private val source: Any?

    constructor(source: List<Channel>, context: PlayerViewModel, callback: Function1<*, *>, playingIndex: Int) {
        this.kind = 0
        this.playingIndex = playingIndex
        this.context = context
        this.callback = callback
        this.source = source
    }

    constructor(source: Channel?, playingIndex: Int, context: PlayerViewModel, callback: Function1<*, *>) {
        this.kind = 1
        this.playingIndex = playingIndex
        this.context = context
        this.callback = callback
        this.source = source
    }

    constructor(playingIndex: Int, source: LazyListState, context: FocusRequester, callback: Function0<*>) {
        this.kind = 2
        this.playingIndex = playingIndex
        this.context = context
        this.callback = callback
        this.source = source
    }

    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                val filteredChannels = source as List<Channel>
                val viewModel = context as PlayerViewModel
                val onKeyEvent = callback as Function1<*, *>
                // The tracing calls run only while a trace is in progress, and each start is
                // matched by the end after the body.
                if (isTraceInProgress()) {
                    traceEventStart(1460365401, changed, -1, "com.almenix.tv.ui.player.ChannelPanelLayer.<anonymous> (PlayerLayers.kt:402)")
                }
                // Finds the first channel whose streamUrl equals the last played URL. With URLs a,
                // b and c and b last played, the result is 1. No match or an empty list falls back
                // to 0.
                var resolvedIndex = -1
                var fi = 0
                for (ch in filteredChannels) {
                    if (ch.streamUrl == viewModel.state.value.lastPlayedUrl) { resolvedIndex = fi; break }
                    fi++
                }
                val initialIndex = if (resolvedIndex >= 0) resolvedIndex else 0
                composer.startReplaceGroup(468741120)
                // The non-short-circuit or makes every changed check run, so each key is recorded
                // for the next pass. The callback is rebuilt when any key differs, or on first
                // composition while the slot is still empty.
                val currentChannelFirst = composer.changedInstance(viewModel) or composer.changedInstance(filteredChannels) or composer.changed(onKeyEvent)
                var invalidate = composer.rememberedValue()
                if (currentChannelFirst || invalidate == Composer.Empty) {
                    invalidate = ChannelScrollCallback(viewModel, filteredChannels, onKeyEvent, 0)
                    composer.updateRememberedValue(invalidate)
                }
                val onSelectChannel = invalidate as Function2<*, *, *>
                composer.endReplaceGroup()
                // This group and the next key their callback only on the view model, so a new
                // channel list or key handler keeps the cached ones.
                composer.startReplaceGroup(468762944)
                val invalidate2 = composer.changedInstance(viewModel)
                var rememberedAction = composer.rememberedValue()
                if (invalidate2 || rememberedAction == Composer.Empty) {
                    rememberedAction = PlayerAction(viewModel, 12)
                    composer.updateRememberedValue(rememberedAction)
                }
                val onCategoryPickerOpen = rememberedAction as Function0<*>
                composer.endReplaceGroup()
                composer.startReplaceGroup(468766497)
                val composableLambda = composer.changedInstance(viewModel)
                var invalidate3: Any? = composer.rememberedValue()
                if (composableLambda || invalidate3 == Composer.Empty) {
                    invalidate3 = PlayerLambda(viewModel, 0)
                    composer.updateRememberedValue(invalidate3)
                }
                val onFilterClick = invalidate3 as Function1<*, *>
                composer.endReplaceGroup()
                // Receives the start index found above and the cached callbacks, so recomposing
                // with unchanged inputs passes it the same function objects.
                InPlayerChannelPanel(filteredChannels, initialIndex, onSelectChannel, onCategoryPickerOpen, playingIndex, onFilterClick, null, composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            1 -> {
                if (isTraceInProgress()) {
                    traceEventStart(-1403182470, changed, -1, "com.almenix.tv.ui.player.NextEpisodeLayer.<anonymous> (PlayerLayers.kt:489)")
                }
                // A null next channel renders nothing, yet the trace still opens and closes around
                // it.
                val nextChannel = source as Channel?
                if (nextChannel != null) {
                    val viewModel = context as PlayerViewModel
                    val onKeyEvent = callback as Function1<*, *>
                    composer.startReplaceGroup(-194418908)
                    // The switch action captures nextChannel, so a different next channel or key
                    // handler rebuilds it.
                    val currentChannelFirst = composer.changedInstance(viewModel) or composer.changed(onKeyEvent) or composer.changedInstance(nextChannel)
                    var invalidate: Any? = composer.rememberedValue()
                    if (currentChannelFirst || invalidate == Composer.Empty) {
                        invalidate = ChannelSwitchAction(viewModel, onKeyEvent, nextChannel, 2)
                        composer.updateRememberedValue(invalidate)
                    }
                    val onSwitch = invalidate as Function0<*>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-194414472)
                    val invalidate2 = composer.changedInstance(viewModel)
                    var rememberedAction = composer.rememberedValue()
                    if (invalidate2 || rememberedAction == Composer.Empty) {
                        rememberedAction = PlayerAction(viewModel, 13)
                        composer.updateRememberedValue(rememberedAction)
                    }
                    val onDismiss = rememberedAction as Function0<*>
                    composer.endReplaceGroup()
                    NextEpisodeBar(nextChannel, playingIndex, onSwitch, onDismiss, composer, 0)
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            else -> {
                val lazyListState = source as LazyListState
                // When both conditions hold, skipToGroupEnd keeps the content emitted last time
                // instead of running the body again.
                if (!((changed and 17) == 16 && composer.skipping)) {
                    if (isTraceInProgress()) {
                        traceEventStart(2096680833, changed, -1, "com.almenix.tv.ui.components.backToTopItem.<anonymous> (BackToTopItem.kt:49)")
                    }
                    // A negative playingIndex means there is no playing row. Playing index 7 gives
                    // target 7 and the Now Playing label, while -1 gives target 0 and the Back to
                    // Top label.
                    val targetIndex = if (playingIndex >= 0) playingIndex else 0
                    val label = if (playingIndex >= 0) "\u2191  Back to Now Playing" else "\u2191  Back to Top"
                    composer.startReplaceGroup(729990551)
                    // The keys are the list state and the target, so the scroll action is rebuilt
                    // when the playing row moves.
                    val composableLambda2 = composer.changed(lazyListState) or composer.changed(targetIndex)
                    var invalidate = composer.rememberedValue()
                    if (composableLambda2 || invalidate == Composer.Empty) {
                        invalidate = ScrollToTopAction(lazyListState, targetIndex, null)
                        composer.updateRememberedValue(invalidate)
                    }
                    val key = invalidate as Function1<*, *>
                    composer.endReplaceGroup()
                    // context and callback are cast back to the focus requester and the
                    // no-argument function that the third constructor stored.
                    BackToTopButton(label, key, context as FocusRequester, callback as Function0<*>, composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
